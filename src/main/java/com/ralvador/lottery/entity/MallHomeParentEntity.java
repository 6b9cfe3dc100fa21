/*
 * Serializable wrapper around the list of mall home rows; the list is null until set.
 */
package com.ralvador.lottery.entity;

import java.io.Serializable;
import java.util.List;

public class MallHomeParentEntity implements Serializable {
    private List<MallHomePageItemEntity> list;

    public List<MallHomePageItemEntity> getList() {
        return list;
    }

    public void setList(List<MallHomePageItemEntity> list) {
        this.list = list;
    }
}
