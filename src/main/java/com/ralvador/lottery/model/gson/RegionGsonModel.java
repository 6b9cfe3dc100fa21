package com.ralvador.lottery.model.gson;

import java.util.List;

public class RegionGsonModel {
    public List<RegionCityGsonModel> list;
    public String province;

    public void setProvince(String province) {
        this.province = province;
    }
}
