/*
 * Carries a list of data ids and an odds flag as one event.
 */
package com.ralvador.lottery.entity;

import java.util.List;

public class FilterEvent {
    public List<String> data_ids;
    public boolean isOdds;

    public FilterEvent(List<String> data) {
        data_ids = data;
    }
}
