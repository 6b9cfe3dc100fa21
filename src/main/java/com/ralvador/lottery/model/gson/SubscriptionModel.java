package com.ralvador.lottery.model.gson;

public class SubscriptionModel {
    public int id;
    public int type;
    public boolean followed;
    public boolean isSelect;
    public String avatar;
    public String name;

    public int getType() {
        return type;
    }

    public boolean isFollowed() {
        return followed;
    }
}
