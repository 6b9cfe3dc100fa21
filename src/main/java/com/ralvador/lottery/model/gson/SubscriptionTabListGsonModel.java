package com.ralvador.lottery.model.gson;

import java.util.List;

public class SubscriptionTabListGsonModel {
    public int id;
    public List<SubscriptionModel> data;
    public int total;
    public String title;
}
