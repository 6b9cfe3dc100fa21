package com.ralvador.lottery.entity;

public class FollowEntity {
    public ErrorEntity error;
    public boolean follow;
    public boolean unfollow;

    public ErrorEntity getError() {
        return error;
    }

    public boolean isFollow() {
        return follow;
    }

    public boolean isUnfollow() {
        return unfollow;
    }
}
