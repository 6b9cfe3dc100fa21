package com.ralvador.lottery.model.data;

import com.ralvador.lottery.model.JsonParcelable;

public class StatisticDataModel extends JsonParcelable {
    public String count;
    public String person_id;
    public String person_logo;
    public String team_id;
    public String team_logo;
    public String team_name;
    public String person_name;
    public String rank;

    public String getCount() {
        return count;
    }

    public String getPerson_id() {
        return person_id;
    }

    public String getPerson_logo() {
        return person_logo;
    }

    public String getTeam_id() {
        return team_id;
    }

    public String getTeam_logo() {
        return team_logo;
    }

    public String getTeam_name() {
        return team_name;
    }

    public static final Creator<StatisticDataModel> CREATOR = new JsonCreator<StatisticDataModel>(StatisticDataModel.class);
}
