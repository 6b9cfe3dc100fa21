/*
 * Groups cart items by warehouse, together with that group's price text.
 */
package com.ralvador.lottery.model;

import java.util.List;

public class ShoppingCarWareHouseModel {

    public String warehouse;
    public String price;
    public List<ShoppingCarWareHouseItemsModel> items;



}
