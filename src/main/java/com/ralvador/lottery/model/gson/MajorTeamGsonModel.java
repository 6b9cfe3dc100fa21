package com.ralvador.lottery.model.gson;

import com.ralvador.lottery.model.JsonParcelable;

public class MajorTeamGsonModel extends JsonParcelable {
    public int team_id;
    public int channel_id;
    public String avatar;
    public String color;
    public String name;

    public MajorTeamGsonModel() {
    }

    public MajorTeamGsonModel(int channel_id) {
        this.channel_id = channel_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public static final Creator<MajorTeamGsonModel> CREATOR = new JsonCreator<MajorTeamGsonModel>(MajorTeamGsonModel.class);
}
