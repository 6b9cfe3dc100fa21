package com.ralvador.lottery.entity;

public class TimeLineGroupEntity {
    public String channel;
    public String content;
    public String group;
    public String id;
    public String title;
}
