package com.ralvador.lottery.model.gson;

import com.ralvador.lottery.model.SerialParcelable;

public class FeedMarkGsonModel extends SerialParcelable {
    public String avatar;
    public String id;
    public String name;
    public String source;

    public static final Creator<FeedMarkGsonModel> CREATOR = new SerialCreator<FeedMarkGsonModel>(FeedMarkGsonModel.class);
}
