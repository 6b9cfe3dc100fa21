package com.ralvador.lottery.entity;

import java.util.List;

public class CommentSingleEntity {
    public List<CommentEntity> data;
    public String current_page;
    public String last_page;

    public String getCurrent_page() {
        return current_page;
    }

    public List<CommentEntity> getData() {
        return data;
    }

    public String getLast_page() {
        return last_page;
    }
}
