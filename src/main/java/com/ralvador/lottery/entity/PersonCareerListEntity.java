package com.ralvador.lottery.entity;

public class PersonCareerListEntity {
    public String appearances;
    public String assists;
    public String competition_name;
    public String goals;
    public String lineups;
    public String red_cards;
    public String season_name;
    public String team_name;
    public String yellow_cards;

    public String getAppearances() {
        return appearances;
    }

    public String getAssists() {
        return assists;
    }

    public String getCompetition_name() {
        return competition_name;
    }

    public String getGoals() {
        return goals;
    }

    public String getLineups() {
        return lineups;
    }

    public String getRed_cards() {
        return red_cards;
    }

    public String getSeason_name() {
        return season_name;
    }

    public String getTeam_name() {
        return team_name;
    }

    public String getYellow_cards() {
        return yellow_cards;
    }
}
