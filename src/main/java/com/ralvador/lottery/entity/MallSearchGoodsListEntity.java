/*
 * Holds one page of mall goods search results: the items to show, a cart count and a next value,
 * all set and read through plain accessors with no checks or defaults.
 */
package com.ralvador.lottery.entity;

import java.io.Serializable;
import java.util.List;

public class MallSearchGoodsListEntity implements Serializable{

    private int cart_num;
    private List<CommodityShowItemEntity> list;
    private String next;
    public void setNext(String next){
        this.next = next;
    }
    public String getNext(){
        return this.next;
    }
    public void setCart_num(int cart_num){
        this.cart_num = cart_num;
    }
    public int getCart_num(){
        return this.cart_num;
    }
    public void setList(List<CommodityShowItemEntity> list){
        this.list = list;
    }
    public List<CommodityShowItemEntity> getList(){
        return this.list;
    }

}
