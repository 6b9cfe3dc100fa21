package com.ralvador.lottery.entity;

import java.io.Serializable;
import java.util.List;

public class CollectMatch implements Serializable {
    public List<TeamScheduleEntity> matches;
    public String message_id;
}
