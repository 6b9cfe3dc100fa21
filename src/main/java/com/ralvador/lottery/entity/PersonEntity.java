package com.ralvador.lottery.entity;

public class PersonEntity {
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
