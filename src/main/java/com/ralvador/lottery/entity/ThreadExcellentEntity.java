package com.ralvador.lottery.entity;

public class ThreadExcellentEntity {
    public boolean rs;
    public boolean success;

    public boolean isRs() {
        return rs;
    }

    public boolean isSuccess() {
        return success;
    }
}
