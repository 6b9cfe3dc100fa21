package com.ralvador.lottery.entity;

import java.util.List;

public class MallHotRecommendsEntity {
    public List<CommodityShowItemEntity> list;
    public String next;
    public String title;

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
