/*
 * Holds a list of OnLineListEntity items, readable both as a public field and through its getter
 * and setter.
 */
package com.ralvador.lottery.entity;

import java.util.List;

public class OnLineEntity {
    public List<OnLineListEntity> matchVideoLivingList;

    public List<OnLineListEntity> getMatchVideoLivingList() {
        return matchVideoLivingList;
    }

    public void setMatchVideoLivingList(List<OnLineListEntity> matchVideoLivingList) {
        this.matchVideoLivingList = matchVideoLivingList;
    }
}
