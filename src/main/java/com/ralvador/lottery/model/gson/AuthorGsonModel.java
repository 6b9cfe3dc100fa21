package com.ralvador.lottery.model.gson;

import com.ralvador.lottery.model.SerialParcelable;

public class AuthorGsonModel extends SerialParcelable {
    public String username;

    public static final Creator<AuthorGsonModel> CREATOR = new SerialCreator<AuthorGsonModel>(AuthorGsonModel.class);
}
