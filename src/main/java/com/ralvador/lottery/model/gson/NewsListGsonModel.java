package com.ralvador.lottery.model.gson;

import com.ralvador.lottery.model.NewsMenuModel;
import java.util.List;

public class NewsListGsonModel {
    public List<NewsGsonModel> articles;
    public List<NewsGsonModel> ad;
    public List<NewsGsonModel> recommend;
    public List<NewsGsonModel> contents;
    public NewsMenuModel menus;
    public long max;
    public long min;
    public List<String> hotwords;
    public String id;
    public String label;
    public String next;
    public String prev;

    public void setArticles(List<NewsGsonModel> articles) {
        this.articles = articles;
    }
}
