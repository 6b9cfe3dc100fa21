package com.ralvador.lottery.entity;

public class CommentReturnEntity {
    public ErrorEntity error;
    public String id;
    public String up;

    public ErrorEntity getError() {
        return error;
    }

    public String getId() {
        return id;
    }

    public String getUp() {
        return up;
    }
}
