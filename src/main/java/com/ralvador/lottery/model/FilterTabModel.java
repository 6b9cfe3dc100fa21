package com.ralvador.lottery.model;

import java.util.List;

public class FilterTabModel {
    public List<DataEntity> data;
    public List<TabsEntity> tabs;

    public static class DataEntity {
        public String id;
        public String name;
        public String num;
    }

    public static class TabsEntity {
        public String id;
        public String title;
    }
}
