package com.ralvador.lottery.model.gson;

public class RegionCityGsonModel {
    public int position;
    public String city;
    public String id;

    public RegionCityGsonModel() {
    }

    public RegionCityGsonModel(int id, String city) {
        this.id = id;
        this.city = city;
    }
}
