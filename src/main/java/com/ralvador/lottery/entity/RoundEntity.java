/*
 * Holds the list of rounds plus the active round number; activeRound reads 0 until set, and
 * roundList is null until set.
 */
package com.ralvador.lottery.entity;

import java.io.Serializable;
import java.util.List;

public class RoundEntity implements Serializable{

    private List<RoundListEntity> roundList;

    private int activeRound;

    public List<RoundListEntity> getRoundList() {
        return roundList;
    }

    public void setRoundList(List<RoundListEntity> roundList) {
        this.roundList = roundList;
    }

    public int getActiveRound() {
        return activeRound;
    }

    public void setActiveRound(int activeRound) {
        this.activeRound = activeRound;
    }
}
