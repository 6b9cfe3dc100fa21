/*
 * Wraps a list of MatchVideo items behind a single getter and setter pair; the list is null until
 * set.
 */
package com.ralvador.lottery.entity;

import java.io.Serializable;
import java.util.List;

public class MatchVideoListEntity implements Serializable{

    private List<MatchVideo> matchVedio;

    public List<MatchVideo> getMatchVedio() {
        return matchVedio;
    }

    public void setMatchVedio(List<MatchVideo> matchVedio) {
        this.matchVedio = matchVedio;
    }
}
