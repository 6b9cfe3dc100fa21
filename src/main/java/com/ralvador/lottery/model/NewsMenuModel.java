package com.ralvador.lottery.model;

import java.util.List;

public class NewsMenuModel {
    public List<NewsMenuItemModel> items;
    public String background_image;

    public static class NewsMenuItemModel {
        public String icon;
        public String scheme;
        public String title;
    }
}
