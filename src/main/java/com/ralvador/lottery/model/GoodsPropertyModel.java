/*
 * A plain pair of key and value strings with public fields and no behavior.
 */
package com.ralvador.lottery.model;

/**
 * 属性值 {"key":"value"}
 */
public class GoodsPropertyModel {
    public String key;

    public String value;

}
