/*
 * Holds a page of matches along with paging data for the adjacent pages and a finish flag, mostly
 * as public fields.
 */
package com.ralvador.lottery.entity;

import java.io.Serializable;
import java.util.List;

public class MatchListEntity implements Serializable {

    public String next;
    public String prev;
    public String nextDate;
    public String prevDate;
    public boolean has_prev;
    public boolean has_next;
    public List<MatchEntity> list;

    public List<MatchEntity> getMatchList() {
        return matchList;
    }

    public void setMatchList(List<MatchEntity> matchList) {
        this.matchList = matchList;
    }

    /**
     * Separate from list: getMatchList and setMatchList touch only this field, so data placed in
     * list is not seen through them.
     */
    public List<MatchEntity> matchList;

    public boolean finishFlag;

    public boolean isFinishFlag() {
        return finishFlag;
    }

    public void setFinishFlag(boolean finishFlag) {
        this.finishFlag = finishFlag;
    }
}
