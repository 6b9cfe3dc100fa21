package com.ralvador.lottery.model;

import com.ralvador.lottery.model.gson.NewsGsonModel;

import java.util.List;

public class NewsHotModel {
    public List<NewsGsonModel> articles;
}
