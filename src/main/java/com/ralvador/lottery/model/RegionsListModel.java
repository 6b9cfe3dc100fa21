package com.ralvador.lottery.model;

import com.ralvador.lottery.model.gson.RegionGsonModel;

import java.util.List;

public class RegionsListModel {
    public int position;
    public List<RegionGsonModel> regions;
}
