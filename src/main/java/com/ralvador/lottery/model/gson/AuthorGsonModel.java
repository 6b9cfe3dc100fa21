package com.ralvador.lottery.model.gson;

import com.ralvador.lottery.model.JsonParcelable;

public class AuthorGsonModel extends JsonParcelable {
    public String username;

    public static final Creator<AuthorGsonModel> CREATOR = new JsonCreator<AuthorGsonModel>(AuthorGsonModel.class);
}
