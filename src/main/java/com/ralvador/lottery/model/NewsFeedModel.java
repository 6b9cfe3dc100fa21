package com.ralvador.lottery.model;

import com.ralvador.lottery.model.gson.NewsGsonModel;

import java.util.List;

public class NewsFeedModel {
    public DataEntity data;

    public static class DataEntity {
        public List<NewsGsonModel> list;

        public List<NewsGsonModel> getList() {
            return list;
        }
    }
}
