package com.ralvador.lottery.model.data;

import com.ralvador.lottery.model.JsonParcelable;

public class RankingTabModel extends JsonParcelable {
    public String title;
    public String url;

    public static final Creator<RankingTabModel> CREATOR = new JsonCreator<RankingTabModel>(RankingTabModel.class);
}
