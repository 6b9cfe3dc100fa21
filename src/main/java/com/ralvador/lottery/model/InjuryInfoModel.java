package com.ralvador.lottery.model;

public class InjuryInfoModel extends JsonParcelable {
    public String end_date;
    public String start_date;
    public String team_name;
    public String type;

    public static final Creator<InjuryInfoModel> CREATOR = new JsonCreator<InjuryInfoModel>(InjuryInfoModel.class);
}
