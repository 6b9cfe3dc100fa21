/*
 * Plain holder pairing one returnable item with a list of reason strings.
 */
package com.ralvador.lottery.model;

import java.util.List;

public class OrderReturnGoodsModel {

    public OrderReturnItem item;
    public List<String> reason;

}
