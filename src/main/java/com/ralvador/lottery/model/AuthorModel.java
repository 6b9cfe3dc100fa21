package com.ralvador.lottery.model;

import java.io.Serializable;

public class AuthorModel extends JsonParcelable implements Serializable {
    public String avatar;
    public String source;
    public String username;

    public String getAvatar() {
        return avatar;
    }

    public String getSource() {
        return source;
    }

    public String getUsername() {
        return username;
    }

    public static final Creator<AuthorModel> CREATOR = new JsonCreator<AuthorModel>(AuthorModel.class);
}
