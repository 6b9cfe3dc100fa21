/*
 * Plain holder with public fields order_no, ret_alipay and ret_weixin; no behavior.
 */
package com.ralvador.lottery.model;

public class PayModel {
    public String order_no;
    public String ret_alipay;
    public RetWeixinModel ret_weixin;
}
