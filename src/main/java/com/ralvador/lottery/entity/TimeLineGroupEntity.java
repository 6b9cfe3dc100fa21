package com.ralvador.lottery.entity;

public class TimeLineGroupEntity {
    public TimeLineGroupEntity group;
    public String channel;
    public String content;
    public String id;
    public String title;
}
