/*
 * Pairs a numeric code with one BrokeTabModel payload.
 */
package com.ralvador.lottery.model;

public class BaseBrokeTabModel {

    public int code;
    public BrokeTabModel data;
}
