package com.ralvador.lottery.model.gson;

import com.ralvador.lottery.model.JsonParcelable;

import java.io.Serializable;

public class TabsGsonModel extends JsonParcelable implements Serializable {
    public String type;
    public int id;
    public int league_id;
    public boolean recommend;
    public String api;
    public String label;

    public String getApi() {
        return api;
    }

    public int getId() {
        return id;
    }

    public int getLeague_id() {
        return league_id;
    }

    public String getType() {
        return type;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLeague_id(int league_id) {
        this.league_id = league_id;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public void setType(String type) {
        this.type = type;
    }

    public static final Creator<TabsGsonModel> CREATOR = new JsonCreator<TabsGsonModel>(TabsGsonModel.class);
}
