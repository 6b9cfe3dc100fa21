package com.ralvador.lottery.model.gson;

import com.ralvador.lottery.model.JsonParcelable;

public class FeedMarkGsonModel extends JsonParcelable {
    public String avatar;
    public String id;
    public String name;
    public String source;

    public static final Creator<FeedMarkGsonModel> CREATOR = new JsonCreator<FeedMarkGsonModel>(FeedMarkGsonModel.class);
}
