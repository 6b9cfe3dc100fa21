package com.ralvador.lottery.model;

import com.ralvador.lottery.entity.UserEntity;

public class UserModel {
    public UserEntity user;

    public UserEntity getUser() {
        return user;
    }
}
