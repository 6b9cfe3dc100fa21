package com.ralvador.lottery.entity;

import java.io.Serializable;

public class PersonEntity implements Serializable {
    public String code;
    public String person;
    public String person_id;

    public String getCode() {
        return code;
    }

    public String getPerson() {
        return person;
    }

    public String getPerson_id() {
        return person_id;
    }
}
