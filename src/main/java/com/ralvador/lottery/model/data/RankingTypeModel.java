package com.ralvador.lottery.model.data;

import com.ralvador.lottery.model.SerialParcelable;

public class RankingTypeModel extends SerialParcelable {
    public String name;
    public String url;

    public static final Creator<RankingTypeModel> CREATOR = new SerialCreator<RankingTypeModel>(RankingTypeModel.class);
}
