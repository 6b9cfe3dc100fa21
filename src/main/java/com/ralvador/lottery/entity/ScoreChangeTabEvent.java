/*
 * Event object pairing a tab's database model with its filter data; both are given at construction
 * and stay publicly writable fields.
 */
package com.ralvador.lottery.entity;

import com.ralvador.lottery.model.FilterDataModel;
import com.ralvador.lottery.model.db.TabsDbModel;

public class ScoreChangeTabEvent {
    public TabsDbModel tabsDbModel;
    public FilterDataModel filterDataModel;

    public ScoreChangeTabEvent(TabsDbModel tabsDbModel, FilterDataModel filterDataModel) {
        this.tabsDbModel = tabsDbModel;
        this.filterDataModel = filterDataModel;
    }
}
