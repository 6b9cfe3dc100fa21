package com.ralvador.lottery.model.gson;

import java.util.ArrayList;
import java.util.List;

public class RegionGsonModel {
    public List<RegionCityGsonModel> list;
    public String province;

    public void addData(RegionCityGsonModel city) {
        if (list == null) {
            list = new ArrayList<RegionCityGsonModel>();
        }
        list.add(city);
    }

    public void setProvince(String province) {
        this.province = province;
    }
}
