package com.ralvador.lottery.entity;

import java.io.Serializable;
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

    public static class Slides implements Serializable {
        public int position;
    }

    public static class Categories implements Serializable {
    }
}
