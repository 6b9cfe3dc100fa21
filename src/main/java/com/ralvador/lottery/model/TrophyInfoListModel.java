package com.ralvador.lottery.model;

import java.util.List;

public class TrophyInfoListModel extends JsonParcelable {
    public List<TrophyInfoModel> lists;
    public String competition_name;
    public String times;
    public String trophy_img;

    public static final Creator<TrophyInfoListModel> CREATOR = new JsonCreator<TrophyInfoListModel>(TrophyInfoListModel.class);
}
