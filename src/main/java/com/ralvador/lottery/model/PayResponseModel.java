/*
 * Plain holder of public fields; has_pay stays false until set.
 */
package com.ralvador.lottery.model;

public class PayResponseModel {
    public boolean has_pay;

    public String pay_price;
    public String pay_time;
    public String created_at;
}
