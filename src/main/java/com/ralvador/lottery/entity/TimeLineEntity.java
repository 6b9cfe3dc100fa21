package com.ralvador.lottery.entity;

public class TimeLineEntity {
    public String type;
    public String channel;
    public int total_replies;
    public TimeLineGroupEntity article;
    public TimeLineGroupEntity group;
    public TimeLineGroupEntity topic;
    public TimeLineGroupEntity weibo;
    public TimeLineGroupEntity twitter;
    public TimeLineGroupEntity instagram;
    public String content;
    public String created_at;
    public String id;
    public String scheme;
    public String title;
    public String up;
}
