package com.ralvador.lottery.entity;

import java.io.Serializable;

public class LineUpEntity implements Serializable {
    public String person;
    public String person_id;
    public String shirtnumber;

    public String getPerson() {
        return person;
    }

    public String getPerson_id() {
        return person_id;
    }

    public String getShirtnumber() {
        return shirtnumber;
    }
}
