package com.ralvador.lottery.model;

public class DoyenModel extends JsonParcelable {
    public int medal_id;
    public String avatar;

    public String getAvatar() {
        return avatar;
    }

    public int getMedal_id() {
        return medal_id;
    }

    public static final Creator<DoyenModel> CREATOR = new JsonCreator<DoyenModel>(DoyenModel.class);
}
