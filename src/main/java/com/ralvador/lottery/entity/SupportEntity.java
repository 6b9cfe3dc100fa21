/*
 * Pairs a group id with a support flag, both plain fields defaulting to 0 and false until set.
 */
package com.ralvador.lottery.entity;

public class SupportEntity {
    private int group_id;
    private boolean support;

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public boolean isSupport() {
        return support;
    }

    public void setSupport(boolean support) {
        this.support = support;
    }
}
