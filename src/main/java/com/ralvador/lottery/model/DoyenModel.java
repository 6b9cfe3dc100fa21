package com.ralvador.lottery.model;

import java.io.Serializable;

public class DoyenModel implements Serializable {
    public int medal_id;
    public String avatar;

    public String getAvatar() {
        return avatar;
    }

    public int getMedal_id() {
        return medal_id;
    }
}
