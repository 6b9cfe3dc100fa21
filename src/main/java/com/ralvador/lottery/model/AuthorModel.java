package com.ralvador.lottery.model;

public class AuthorModel extends SerialParcelable {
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

    public static final Creator<AuthorModel> CREATOR = new SerialCreator<AuthorModel>(AuthorModel.class);
}
