package com.ralvador.lottery.model;

public class AuthorModel {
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
}
