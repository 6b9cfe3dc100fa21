package com.ralvador.lottery.model.gson;

import com.ralvador.lottery.model.JsonParcelable;

public class SubscriptionModel extends JsonParcelable {
    public String type;
    public int id;
    public boolean followed;
    public boolean isSelect;
    public String avatar;
    public String name;

    public String getType() {
        return type;
    }

    public boolean isFollowed() {
        return followed;
    }

    public static final Creator<SubscriptionModel> CREATOR = new JsonCreator<SubscriptionModel>(SubscriptionModel.class);
}
