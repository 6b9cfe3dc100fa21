package com.ralvador.lottery.entity;

import java.util.List;

public class ColumnListEntity {
    public int id;
    public boolean is_follow;
    public List<NewsEntity> data;
    public String banner;
    public String avatar;
    public String description;
    public String title;

    public String getBanner() {
        return banner;
    }

    public List<NewsEntity> getData() {
        return data;
    }
}
