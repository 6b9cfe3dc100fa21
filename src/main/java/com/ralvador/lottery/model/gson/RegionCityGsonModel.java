package com.ralvador.lottery.model.gson;

public class RegionCityGsonModel {
    public int id;
    public int position;
    public String city;

    public RegionCityGsonModel() {
    }

    public RegionCityGsonModel(int id, String city) {
        this.id = id;
        this.city = city;
    }
}
