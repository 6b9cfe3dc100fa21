package com.ralvador.lottery.model.gson;

import com.ralvador.lottery.model.HotNewsModel;
import com.ralvador.lottery.model.NewsMenuModel;

import java.util.List;

public class NewsListGsonModel {
    public List<HotNewsModel> contents;
    public String hotwords;
    public long id;
    public List<NewsGsonModel> articles;
    public List<NewsGsonModel> ad;
    public List<NewsGsonModel> recommend;
    public NewsMenuModel menus;
    public long max;
    public long min;
    public String label;
    public String next;
    public String prev;

    public void setArticles(List<NewsGsonModel> articles) {
        this.articles = articles;
    }
}
