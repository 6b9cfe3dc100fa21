package com.ralvador.lottery.model;

import java.util.ArrayList;

public class NewsAdsGsonModel {
    public int position;
    public int mAdType;
    public int w;
    public int h;
    public ArrayList<String> imp_mon_arr;
    public ArrayList<String> click_mon_arr;
    public String url;
    public String ad_id;
    public String label;
    public String label_color;
    public String scheme;
    public String thumb;
    public String title;

    public String getUrl() {
        return url;
    }
}
