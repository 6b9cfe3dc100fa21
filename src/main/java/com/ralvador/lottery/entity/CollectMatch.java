package com.ralvador.lottery.entity;

import java.util.List;

public class CollectMatch {
    public List<TeamScheduleEntity> matches;
    public String message_id;
}
