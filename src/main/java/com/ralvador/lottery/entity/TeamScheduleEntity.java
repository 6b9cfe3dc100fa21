package com.ralvador.lottery.entity;

public class TeamScheduleEntity {
    public String match_id;

    public String getMatch_id() {
        return match_id;
    }
}
