/*
 * Holds a discount and a pay price as strings, both private and reached only through their setters
 * and getters.
 */
package com.ralvador.lottery.model;

public class CouponPriceModel {
    private String discount;
    private String pay_price;

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setPay_price(String pay_price) {
        this.pay_price = pay_price;
    }

    public String getDiscount() {
        return discount;
    }

    public String getPay_price() {
        return pay_price;
    }
}
