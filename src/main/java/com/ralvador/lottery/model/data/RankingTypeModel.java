package com.ralvador.lottery.model.data;

import com.ralvador.lottery.model.JsonParcelable;

public class RankingTypeModel extends JsonParcelable {
    public String name;
    public String url;

    public static final Creator<RankingTypeModel> CREATOR = new JsonCreator<RankingTypeModel>(RankingTypeModel.class);
}
