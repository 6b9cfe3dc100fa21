package com.ralvador.lottery.entity;

import com.ralvador.lottery.model.JsonParcelable;

public class PlayRoundEntity extends JsonParcelable {
    public String status;
    public int endnum;
    public int nownum;
    public int roundid;
    public String date_utc;
    public String fs_A;
    public String fs_B;
    public String match_id;
    public String start_play;
    public String suretime;
    public String team_A_id;
    public String team_A_logo;
    public String team_A_name;
    public String team_B_id;
    public String team_B_logo;
    public String team_B_name;

    public String getDate_utc() {
        return date_utc;
    }

    public int getEndnum() {
        return endnum;
    }

    public String getFs_A() {
        return fs_A;
    }

    public String getFs_B() {
        return fs_B;
    }

    public String getMatch_id() {
        return match_id;
    }

    public int getNownum() {
        return nownum;
    }

    public int getRoundid() {
        return roundid;
    }

    public String getStart_play() {
        return start_play;
    }

    public String getStatus() {
        return status;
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

    public void setEndnum(int endnum) {
        this.endnum = endnum;
    }

    public void setNownum(int nownum) {
        this.nownum = nownum;
    }

    public void setRoundid(int roundid) {
        this.roundid = roundid;
    }

    public static final Creator<PlayRoundEntity> CREATOR = new JsonCreator<PlayRoundEntity>(PlayRoundEntity.class);
}
