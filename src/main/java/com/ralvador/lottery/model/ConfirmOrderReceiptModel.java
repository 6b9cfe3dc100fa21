/*
 * Plain key and value string pair; ConfirmOrderModel keeps a list of them as receipt_type.
 */
package com.ralvador.lottery.model;

public class ConfirmOrderReceiptModel {
    public String key;
    public String value;
}
