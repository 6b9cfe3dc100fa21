package com.ralvador.lottery.entity;

public class TimeLineEntity {
    public int type;
    public int total_replies;
    public TimeLineGroupEntity article;
    public TimeLineGroupEntity channel;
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
