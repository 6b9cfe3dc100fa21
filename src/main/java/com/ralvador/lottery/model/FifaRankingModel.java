package com.ralvador.lottery.model;

public class FifaRankingModel {
    public String current_points;
    public String id;
    public String last_month_points;
    public String last_year_pionts;
    public String name;
    public String price;
    public String rank;
    public String teamId;
    public String teamName;

    public String getCurrent_points() {
        return current_points;
    }

    public String getId() {
        return id;
    }

    public String getLast_month_points() {
        return last_month_points;
    }

    public String getLast_year_pionts() {
        return last_year_pionts;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getRank() {
        return rank;
    }

    public String getTeamId() {
        return teamId;
    }

    public String getTeamName() {
        return teamName;
    }
}
