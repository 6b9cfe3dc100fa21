package com.ralvador.lottery.model;

import com.ralvador.lottery.model.gson.CoterieModel;

public class GroupModel extends JsonParcelable {
    public CoterieModel groupInfoModelLeft;
    public CoterieModel groupInfoModelRight;

    public static final Creator<GroupModel> CREATOR = new JsonCreator<GroupModel>(GroupModel.class);
}
