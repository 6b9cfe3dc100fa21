/*
 * Holds one scheduled match between team A and team B (ids, names, a UTC date and time, several
 * paired A/B values and some status strings) and makes it Parcelable so matches can move between
 * Android components. All fields are private and reached only through setters and getters.
 * writeToParcel flattens the twenty-four fields in declaration order, and the protected Parcel
 * constructor, called from CREATOR, reads them back in exactly that order; those two member lists
 * together are the whole wire format.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ZhongYiScheduleModel implements Parcelable{
    private String relate_type;
    private int relate_id;
    private int match_id;
    private int round_id;
    private int group_id;
    private int team_A_id;
    private int team_B_id;
    private String team_A_name;
    private String team_B_name;
    /**
     * Date and time are kept as separate strings and never parsed or combined here, so any
     * formatting or time-zone handling falls to the caller.
     */
    private String date_utc;
    private String time_utc;
    /**
     * The fs_ and as_ pairs are ints, so an absent value cannot be told apart from 0; the ps_ and
     * ets_ pairs are strings and can be null instead.
     */
    private int fs_A;
    private int fs_B;
    private String ps_A;
    private String ps_B;
    private String ets_A;
    private String ets_B;
    private int as_A;
    private int as_B;
    private String suretime;
    private String start_play;
    private String status;
    private String gameweek;
    private String playing_time;

    /**
     * Setters only assign; nothing is checked, so any value, including null strings or negative
     * ids, is stored as given.
     */
    public void setRelate_type(String relate_type) {
        this.relate_type = relate_type;
    }
    public void setRelate_id(int relate_id) {
        this.relate_id = relate_id;
    }
    public void setMatch_id(int match_id) {
        this.match_id = match_id;
    }
    public void setRound_id(int round_id) {
        this.round_id = round_id;
    }
    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }
    public void setTeam_A_id(int team_A_id) {
        this.team_A_id = team_A_id;
    }
    public void setTeam_B_id(int team_B_id) {
        this.team_B_id = team_B_id;
    }
    public void setTeam_A_name(String team_A_name) {
        this.team_A_name = team_A_name;
    }
    public void setTeam_B_name(String team_B_name) {
        this.team_B_name = team_B_name;
    }
    public void setDate_utc(String date_utc) {
        this.date_utc = date_utc;
    }
    public void setTime_utc(String time_utc) {
        this.time_utc = time_utc;
    }
    public void setFs_A(int fs_A) {
        this.fs_A = fs_A;
    }
    public void setFs_B(int fs_B) {
        this.fs_B = fs_B;
    }
    public void setPs_A(String ps_A) {
        this.ps_A = ps_A;
    }
    public void setPs_B(String ps_B) {
        this.ps_B = ps_B;
    }
    public void setEts_A(String ets_A) {
        this.ets_A = ets_A;
    }
    public void setEts_B(String ets_B) {
        this.ets_B = ets_B;
    }
    public void setAs_A(int as_A) {
        this.as_A = as_A;
    }
    public void setAs_B(int as_B) {
        this.as_B = as_B;
    }
    public void setSuretime(String suretime) {
        this.suretime = suretime;
    }
    public void setStart_play(String start_play) {
        this.start_play = start_play;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public void setGameweek(String gameweek) {
        this.gameweek = gameweek;
    }
    public void setPlaying_time(String playing_time) {
        this.playing_time = playing_time;
    }

    public String getRelate_type() {
        return relate_type;
    }

    public int getRelate_id() {
        return relate_id;
    }

    public int getMatch_id() {
        return match_id;
    }

    public int getRound_id() {
        return round_id;
    }

    public int getGroup_id() {
        return group_id;
    }

    public int getTeam_A_id() {
        return team_A_id;
    }

    public int getTeam_B_id() {
        return team_B_id;
    }

    public String getTeam_A_name() {
        return team_A_name;
    }

    public String getTeam_B_name() {
        return team_B_name;
    }

    public String getDate_utc() {
        return date_utc;
    }

    public String getTime_utc() {
        return time_utc;
    }

    public int getFs_A() {
        return fs_A;
    }

    public int getFs_B() {
        return fs_B;
    }

    public String getPs_A() {
        return ps_A;
    }

    public String getPs_B() {
        return ps_B;
    }

    public String getEts_A() {
        return ets_A;
    }

    public String getEts_B() {
        return ets_B;
    }

    public int getAs_A() {
        return as_A;
    }

    public int getAs_B() {
        return as_B;
    }

    public String getSuretime() {
        return suretime;
    }

    public String getStart_play() {
        return start_play;
    }

    public String getStatus() {
        return status;
    }

    public String getGameweek() {
        return gameweek;
    }

    public String getPlaying_time() {
        return playing_time;
    }

    @Override
    public int describeContents() {
        // 0 tells Android the flattened form holds no file descriptors, which fits since every
        // field is an int or a string.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format: adding, removing or reordering a field needs the
        // same change in the Parcel constructor, or every later field is read from the wrong
        // position and as the wrong type.
        dest.writeString(this.relate_type);
        dest.writeInt(this.relate_id);
        dest.writeInt(this.match_id);
        dest.writeInt(this.round_id);
        dest.writeInt(this.group_id);
        dest.writeInt(this.team_A_id);
        dest.writeInt(this.team_B_id);
        dest.writeString(this.team_A_name);
        dest.writeString(this.team_B_name);
        dest.writeString(this.date_utc);
        dest.writeString(this.time_utc);
        dest.writeInt(this.fs_A);
        dest.writeInt(this.fs_B);
        dest.writeString(this.ps_A);
        dest.writeString(this.ps_B);
        dest.writeString(this.ets_A);
        dest.writeString(this.ets_B);
        dest.writeInt(this.as_A);
        dest.writeInt(this.as_B);
        dest.writeString(this.suretime);
        dest.writeString(this.start_play);
        dest.writeString(this.status);
        dest.writeString(this.gameweek);
        dest.writeString(this.playing_time);
    }

    /**
     * Empty instance: ints start at 0 and strings at null until the setters fill them.
     */
    public ZhongYiScheduleModel() {
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them; being protected, it can also be
     * called by subclasses, while normal creation goes through CREATOR.
     */
    protected ZhongYiScheduleModel(Parcel in) {
        this.relate_type = in.readString();
        this.relate_id = in.readInt();
        this.match_id = in.readInt();
        this.round_id = in.readInt();
        this.group_id = in.readInt();
        this.team_A_id = in.readInt();
        this.team_B_id = in.readInt();
        this.team_A_name = in.readString();
        this.team_B_name = in.readString();
        this.date_utc = in.readString();
        this.time_utc = in.readString();
        this.fs_A = in.readInt();
        this.fs_B = in.readInt();
        this.ps_A = in.readString();
        this.ps_B = in.readString();
        this.ets_A = in.readString();
        this.ets_B = in.readString();
        this.as_A = in.readInt();
        this.as_B = in.readInt();
        this.suretime = in.readString();
        this.start_play = in.readString();
        this.status = in.readString();
        this.gameweek = in.readString();
        this.playing_time = in.readString();
    }

    /**
     * Android looks this public static field up by name to rebuild instances, and
     * ZhongYiSchedulesEntity passes it to createTypedArrayList to rebuild its match list.
     */
    public static final Creator<ZhongYiScheduleModel> CREATOR = new Creator<ZhongYiScheduleModel>() {
        @Override
        public ZhongYiScheduleModel createFromParcel(Parcel source) {
            return new ZhongYiScheduleModel(source);
        }

        @Override
        public ZhongYiScheduleModel[] newArray(int size) {
            // Allocates an array of the given size with every slot null.
            return new ZhongYiScheduleModel[size];
        }
    };
}
