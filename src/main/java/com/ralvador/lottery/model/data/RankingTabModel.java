package com.ralvador.lottery.model.data;

import com.ralvador.lottery.model.SerialParcelable;

public class RankingTabModel extends SerialParcelable {
    public String title;
    public String url;

    public static final Creator<RankingTabModel> CREATOR = new SerialCreator<RankingTabModel>(RankingTabModel.class);
}
