package com.ralvador.lottery.entity;

public class AssOrGoalEntity {
    public String count;
    public String name;
    public String person_id;
    public String team_id;
    public String team_logo;
    public String team_name;

    public String getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public String getPerson_id() {
        return person_id;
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
}
