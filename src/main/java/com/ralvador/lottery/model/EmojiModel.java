package com.ralvador.lottery.model;

public class EmojiModel {
    public int pkgId;
    public int scenario;
    public int type;
    public String alias;
    public String filename;
    public String name;
    public String icon;

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setFilename(String filename) {
        this.filename = filename;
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
