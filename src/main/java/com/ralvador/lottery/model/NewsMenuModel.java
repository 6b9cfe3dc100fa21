package com.ralvador.lottery.model;

import java.io.Serializable;
import java.util.List;

public class NewsMenuModel implements Serializable {
    public List<NewsMenuItemModel> items;
    public String background_image;

    public static class NewsMenuItemModel implements Serializable {
        public String icon;
        public String scheme;
        public String title;
    }
}
