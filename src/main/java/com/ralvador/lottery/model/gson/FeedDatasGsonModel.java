package com.ralvador.lottery.model.gson;

import java.util.List;

public class FeedDatasGsonModel {
    public List<FeedGsonModel> data;
    public String next;
    public String offset;
}
