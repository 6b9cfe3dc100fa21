package com.ralvador.lottery.model;

import java.util.List;

public class FollowListModel {
    public List<RelationshipModel> data;
    public List<FansRankingExplainModel> desc;
    public int total;
    public String next;

    public List<RelationshipModel> getData() {
        return data;
    }
}
