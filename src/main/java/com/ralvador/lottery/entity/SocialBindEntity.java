/*
 * Carries a bind result: the binded value as a string and the related UserEntity, both set and
 * read through plain accessors and null until set.
 */
package com.ralvador.lottery.entity;

import java.io.Serializable;

public class SocialBindEntity implements Serializable {
    private String binded;

    public String getBinded() {
        return binded;
    }

    public void setBinded(String binded) {
        this.binded = binded;
    }

    public UserEntity getUser() {
        return user;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    private UserEntity user;
}
