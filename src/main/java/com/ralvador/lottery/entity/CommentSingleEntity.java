package com.ralvador.lottery.entity;

public class CommentSingleEntity {
    public String current_page;
    public String data;
    public String last_page;

    public String getCurrent_page() {
        return current_page;
    }

    public String getData() {
        return data;
    }

    public String getLast_page() {
        return last_page;
    }
}
