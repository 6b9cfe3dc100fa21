package com.ralvador.lottery.model;

import java.io.Serializable;
import java.util.List;

public class MyCouponModel {
    public List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity implements Serializable {
    }
}
