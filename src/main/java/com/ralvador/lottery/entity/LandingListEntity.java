package com.ralvador.lottery.entity;

import java.util.List;

public class LandingListEntity {
    public List<CommodityShowItemEntity> list;
    public String img_url;
    public String next;
    public String title;

    public String getImg_url() {
        return img_url;
    }

    public List<CommodityShowItemEntity> getList() {
        return list;
    }

    public String getNext() {
        return next;
    }

    public String getTitle() {
        return title;
    }
}
