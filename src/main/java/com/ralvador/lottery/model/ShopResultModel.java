/*
 * Holds only whether a shop request succeeded; the flag defaults to false.
 */
package com.ralvador.lottery.model;

public class ShopResultModel {
    public boolean success;
}
