/*
 * Coupon count and price, with coupon_position starting at -1 and is_first at true.
 */
package com.ralvador.lottery.model;

public class CouponModel {
    public int coupon_num;
    public int coupon_price;
    public int coupon_position = -1;
    public boolean is_first = true;
}
