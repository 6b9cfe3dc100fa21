/*
 * Carries a login flag alongside a user record, exposed both as public fields and through plain
 * getters and setters.
 */
package com.ralvador.lottery.entity;

public class UserCheckEntity {

    public boolean is_login;
    public UserEntity user;

    public boolean isIs_login() {
        return is_login;
    }

    public void setIs_login(boolean is_login) {
        this.is_login = is_login;
    }

    public UserEntity getUser() {
        return user;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }
}
