package com.ralvador.lottery.model.data;

import com.ralvador.lottery.model.JsonParcelable;

public class DataModel extends JsonParcelable {
    public String date_utc;
    public String fs_A;
    public String fs_B;
    public String goals_against;
    public String goals_pro;
    public String match_id;
    public String matches_draw;
    public String matches_lost;
    public String matches_total;
    public String matches_won;
    public String points;
    public String rank;
    public String start_play;
    public String suretime;
    public String team_A_id;
    public String team_A_logo;
    public String team_A_name;
    public String team_B_id;
    public String team_B_logo;
    public String team_B_name;
    public String team_id;
    public String team_logo;
    public String team_name;

    public String getDate_utc() {
        return date_utc;
    }

    public String getFs_A() {
        return fs_A;
    }

    public String getFs_B() {
        return fs_B;
    }

    public String getGoals_against() {
        return goals_against;
    }

    public String getGoals_pro() {
        return goals_pro;
    }

    public String getMatch_id() {
        return match_id;
    }

    public String getMatches_draw() {
        return matches_draw;
    }

    public String getMatches_lost() {
        return matches_lost;
    }

    public String getMatches_total() {
        return matches_total;
    }

    public String getMatches_won() {
        return matches_won;
    }

    public String getPoints() {
        return points;
    }

    public String getRank() {
        return rank;
    }

    public String getStart_play() {
        return start_play;
    }

    public String getSuretime() {
        return suretime;
    }

    public String getTeam_A_id() {
        return team_A_id;
    }

    public String getTeam_A_logo() {
        return team_A_logo;
    }

    public String getTeam_A_name() {
        return team_A_name;
    }

    public String getTeam_B_id() {
        return team_B_id;
    }

    public String getTeam_B_logo() {
        return team_B_logo;
    }

    public String getTeam_B_name() {
        return team_B_name;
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

    public static final Creator<DataModel> CREATOR = new JsonCreator<DataModel>(DataModel.class);
}
