/*
 * Wraps one ProfileUser, reachable as a public field or through getUser and setUser.
 */
package com.ralvador.lottery.entity;

import java.io.Serializable;

public class ProfileEntity implements Serializable{

    public ProfileUser getUser() {
        return user;
    }

    public void setUser(ProfileUser user) {
        this.user = user;
    }

    public ProfileUser user;

}
