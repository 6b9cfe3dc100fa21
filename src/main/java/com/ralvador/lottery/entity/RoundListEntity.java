package com.ralvador.lottery.entity;

import java.io.Serializable;

public class RoundListEntity implements Serializable {
    public int gameweekTotalsNum;
    public int activeNums;
    public int round_id;
    public String name;

    public int getActiveNums() {
        return activeNums;
    }

    public int getGameweekTotalsNum() {
        return gameweekTotalsNum;
    }

    public String getName() {
        return name;
    }

    public int getRound_id() {
        return round_id;
    }

    public void setActiveNums(int activeNums) {
        this.activeNums = activeNums;
    }

    public void setGameweekTotalsNum(int gameweekTotalsNum) {
        this.gameweekTotalsNum = gameweekTotalsNum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRound_id(int round_id) {
        this.round_id = round_id;
    }
}
