package com.ralvador.lottery.entity;

public class LandingListEntity {
    public String img_url;
    public String list;
    public String next;
    public String title;

    public String getImg_url() {
        return img_url;
    }

    public String getList() {
        return list;
    }

    public String getNext() {
        return next;
    }

    public String getTitle() {
        return title;
    }
}
