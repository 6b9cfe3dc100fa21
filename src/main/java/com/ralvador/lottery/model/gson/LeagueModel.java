package com.ralvador.lottery.model.gson;

public class LeagueModel {
    public int groups_total;
    public boolean open;
    public int type;
    public String name;
    public String groups;
    public String id;

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }
}
