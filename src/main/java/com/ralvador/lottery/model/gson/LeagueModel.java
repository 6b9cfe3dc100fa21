package com.ralvador.lottery.model.gson;

import java.util.List;

public class LeagueModel {
    public List<CoterieModel> groups;
    public int id;
    public int groups_total;
    public boolean open;
    public int type;
    public String name;

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }
}
