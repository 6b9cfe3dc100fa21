package com.ralvador.lottery.model;

public class TrophyInfoModel {
    public String season_name;
    public String team_name;
}
