package com.ralvador.lottery.entity;

import java.util.List;

public class PersonalTimeLineEntity {
    public List<TimeLineListEntity> timeline;
    public String next;
    public String id;
    public String username;

    public String getNext() {
        return next;
    }
}
