package com.ralvador.lottery.model;

public class TeamInfoModel extends JsonParcelable {
    public String address;
    public String city;
    public String country;
    public String email;
    public String founded;
    public String team_en_name;
    public String team_name;
    public String telephone;
    public String venue_capacity;
    public String venue_name;

    public static final Creator<TeamInfoModel> CREATOR = new JsonCreator<TeamInfoModel>(TeamInfoModel.class);
}
