package com.ralvador.lottery.entity;

public class FollowEntity {
    public String error;
    public boolean follow;
    public boolean unfollow;

    public String getError() {
        return error;
    }

    public boolean isFollow() {
        return follow;
    }

    public boolean isUnfollow() {
        return unfollow;
    }
}
