package com.ralvador.lottery.model;

public class EmojiPackagesModel extends JsonParcelable {
    public int id;
    public int ecount;
    public int retry;
    public int scenario;
    public int sort;
    public int type;
    public int version;
    public String icon;
    public String name;
    public String note;
    public String pkg;

    public void setEcount(int ecount) {
        this.ecount = ecount;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setRetry(int retry) {
        this.retry = retry;
    }

    public void setScenario(int scenario) {
        this.scenario = scenario;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public static final Creator<EmojiPackagesModel> CREATOR = new JsonCreator<EmojiPackagesModel>(EmojiPackagesModel.class);
}
