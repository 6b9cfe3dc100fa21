package com.ralvador.lottery.entity;

import java.util.List;

public class ThreadListEntity {
    public List<ThreadEntity> data;
    public List<ThreadEntity> recommends;
    public int total;
    public String mask_content;
    public String mask_title;
    public String next;
    public String prev;

    public List<ThreadEntity> getData() {
        return data;
    }
}
