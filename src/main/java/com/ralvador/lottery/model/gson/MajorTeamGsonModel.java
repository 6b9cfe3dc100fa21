package com.ralvador.lottery.model.gson;

import com.ralvador.lottery.model.SerialParcelable;

public class MajorTeamGsonModel extends SerialParcelable {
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

    public static final Creator<MajorTeamGsonModel> CREATOR = new SerialCreator<MajorTeamGsonModel>(MajorTeamGsonModel.class);
}
