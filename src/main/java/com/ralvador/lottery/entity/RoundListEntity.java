package com.ralvador.lottery.entity;

import java.io.Serializable;

public class RoundListEntity implements Serializable {
    public int activeNums;
    public int round_id;
    public String gameweekTotalsNum;
    public String name;

    public int getActiveNums() {
        return activeNums;
    }

    public String getGameweekTotalsNum() {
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

    public void setGameweekTotalsNum(String gameweekTotalsNum) {
        this.gameweekTotalsNum = gameweekTotalsNum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRound_id(int round_id) {
        this.round_id = round_id;
    }
}
