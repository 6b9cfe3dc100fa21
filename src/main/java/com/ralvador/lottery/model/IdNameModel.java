package com.ralvador.lottery.model;

import java.util.List;

public class IdNameModel {
    public List<String> reason;
    public boolean success;

    public List<String> getReason() {
        return reason;
    }

    public boolean isSuccess() {
        return success;
    }
}
