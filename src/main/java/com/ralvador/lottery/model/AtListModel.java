package com.ralvador.lottery.model;

import java.util.List;

public class AtListModel {
    public List<RelationshipModel> data;
    public boolean cache;
    public String last_modified;

    public boolean isCache() {
        return cache;
    }
}
