package com.ralvador.lottery.model;

import java.util.List;

public class EmojiCategoryModel {
    public List<EmojiModel> data;
    public int pkgId;
    public int scenario;
    public int type;
    public String icon;
    public String name;

    public void setData(List<EmojiModel> data) {
        this.data = data;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPkgId(int pkgId) {
        this.pkgId = pkgId;
    }

    public void setScenario(int scenario) {
        this.scenario = scenario;
    }

    public void setType(int type) {
        this.type = type;
    }
}
