package com.ralvador.lottery.model;

import java.io.Serializable;

public class RegionModel extends JsonParcelable implements Serializable {
    public String phrase;

    public static final Creator<RegionModel> CREATOR = new JsonCreator<RegionModel>(RegionModel.class);
}
