/*
 * The whole cart: total price text, warehouse groups, a tips string and a split flag.
 */
package com.ralvador.lottery.model;

import java.util.List;

public class ShoppingcarDataModel {

    public String total_price;
    public List<ShoppingCarWareHouseModel> list;
    public String tips;
    public boolean is_split;

}
