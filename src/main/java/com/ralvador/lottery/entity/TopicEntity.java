package com.ralvador.lottery.entity;

public class TopicEntity {
    public String id;
    public String title;
    public String content;
    public String total_replies;
    public String created_at;
    public boolean elite;
    public int solution;
    public UserEntity author;

    public String getId() {
        return id;
    }
}
