/*
 * One cart line inside a warehouse group: its id, its quantity and the item details.
 */
package com.ralvador.lottery.model;

public class ShoppingCarWareHouseItemsModel {

    public  String id;
    public int item_count;
    public ShoppingCarModel item_info;

}
