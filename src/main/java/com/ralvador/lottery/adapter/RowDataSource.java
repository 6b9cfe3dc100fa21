/*
 * Supplies a type and a string key for each row position.
 */
package com.ralvador.lottery.adapter;

public interface RowDataSource {
    public int getRowType(int position);
    public String getRowKey(int position);
}
