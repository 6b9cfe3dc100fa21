package com.ralvador.lottery.model;

public class CoachModel extends JsonParcelable {
    public String en_name;
    public String name;
    public String team_name;
    public String date_of_birth;
    public String nationality_img;
    public String person_img;
    public String team_img;
    public String type;

    public String getEn_name() {
        return en_name;
    }

    public String getName() {
        return name;
    }

    public String getTeam_name() {
        return team_name;
    }

    public static final Creator<CoachModel> CREATOR = new JsonCreator<CoachModel>(CoachModel.class);
}
