package com.ralvador.lottery.model;

public class H5ShareModel {
    public boolean is_picture;
    public String content;
    public String title;

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public boolean isIs_picture() {
        return is_picture;
    }
}
