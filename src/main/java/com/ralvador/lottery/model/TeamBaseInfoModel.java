package com.ralvador.lottery.model;

public class TeamBaseInfoModel extends JsonParcelable {
    public int shirtnumber;
    public String team_name;
    public String city;
    public String country;
    public String country_img;
    public String founded;
    public String position;
    public String team_en_name;
    public String team_img;
    public String type;

    public String getTeam_name() {
        return team_name;
    }

    public static final Creator<TeamBaseInfoModel> CREATOR = new JsonCreator<TeamBaseInfoModel>(TeamBaseInfoModel.class);
}
