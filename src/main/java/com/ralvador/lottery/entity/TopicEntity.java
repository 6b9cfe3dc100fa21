package com.ralvador.lottery.entity;

public class TopicEntity {
    public String id;

    public String getId() {
        return id;
    }
}
