/*
 * Plain holder for a returned item's count and its string-valued prices.
 */
package com.ralvador.lottery.model;

public class OrderReturnItem {

    public String price;
    public int count;
    public String unit_price;
}
