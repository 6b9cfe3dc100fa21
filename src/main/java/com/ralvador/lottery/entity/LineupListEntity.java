package com.ralvador.lottery.entity;

public class LineupListEntity {
    public int type;
    public String aName;
    public String bName;
    public String aNumber;
    public String bNumber;
    public String personAId;
    public String personBId;

    public LineupListEntity() {
    }

    public LineupListEntity(int type, String aName, String bName) {
        this.type = type;
        this.aName = aName;
        this.bName = bName;
    }

    public String getaName() {
        return aName;
    }

    public void setaName(String aName) {
        this.aName = aName;
    }

    public String getbName() {
        return bName;
    }

    public void setbName(String bName) {
        this.bName = bName;
    }

    public String getaNumber() {
        return aNumber;
    }

    public void setaNumber(String aNumber) {
        this.aNumber = aNumber;
    }

    public String getbNumber() {
        return bNumber;
    }

    public void setbNumber(String bNumber) {
        this.bNumber = bNumber;
    }

    public String getPersonAId() {
        return personAId;
    }

    public String getPersonBId() {
        return personBId;
    }

    public void setPersonAId(String personAId) {
        this.personAId = personAId;
    }

    public void setPersonBId(String personBId) {
        this.personBId = personBId;
    }
}
