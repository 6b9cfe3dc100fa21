package com.ralvador.lottery.entity;

public class TimeLineListEntity {
    public String type;
    public TimeLineEntity comment;
    public TimeLineEntity reply;
    public TimeLineEntity topic;
    public TimeLineEntity article;
    public TimeLineEntity event;
    public String created_at;

    public String getType() {
        return type;
    }
}
