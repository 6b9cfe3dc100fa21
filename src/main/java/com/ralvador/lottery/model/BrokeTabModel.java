/*
 * Pairs a next string with a list of BrokeTabItemModel entries.
 */
package com.ralvador.lottery.model;

import java.util.List;

public class BrokeTabModel {
    public String next;
    public List<BrokeTabItemModel> brokes;
}
