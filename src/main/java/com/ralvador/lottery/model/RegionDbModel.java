package com.ralvador.lottery.model;

public class RegionDbModel {
    public int position;
    public int type;
    public String city;
    public String region;

    public void setCity(String city) {
        this.city = city;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setType(int type) {
        this.type = type;
    }
}
