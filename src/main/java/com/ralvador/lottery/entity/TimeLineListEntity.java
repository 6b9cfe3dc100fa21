package com.ralvador.lottery.entity;

public class TimeLineListEntity {
    public int type;
    public TimeLineEntity comment;
    public TimeLineEntity reply;
    public TimeLineEntity topic;
    public TimeLineEntity article;
    public TimeLineEntity event;
    public String created_at;

    public int getType() {
        return type;
    }
}
