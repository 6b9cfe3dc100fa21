package com.ralvador.lottery.entity;

import java.util.List;

public class MallHomePageEntity {
    public List<Slides> slides;
    public List<Categories> categories;
    public List<MallMainGoodsModelEntity> modules;

    public List<Categories> getCategories() {
        return categories;
    }

    public List<MallMainGoodsModelEntity> getModules() {
        return modules;
    }

    public List<Slides> getSlides() {
        return slides;
    }

    public static class Categories {
        public int index;
        public String img_url;
        public String scheme;
        public String title;

        public String getImg_url() {
            return img_url;
        }

        public int getIndex() {
            return index;
        }

        public String getScheme() {
            return scheme;
        }

        public String getTitle() {
            return title;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }

    public static class Slides {
        public int position;
        public String img_url;
        public String scheme;

        public String getImg_url() {
            return img_url;
        }

        public int getPosition() {
            return position;
        }

        public String getScheme() {
            return scheme;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
}
