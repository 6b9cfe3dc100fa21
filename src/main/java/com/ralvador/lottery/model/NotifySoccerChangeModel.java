/*
 * Carries one match-change notification as fourteen public strings and moves it through a Parcel.
 * The parcel order differs from the declaration order. After competition_id, match_id and
 * competition_name come team_A_id, team_B_id, team_B_name, fs_B, goal_team, pre_time, team_A_name,
 * fs_A, type, team_name and minute. The constructor reads that same sequence. Because every value
 * is a string, a swapped pair would not fail; it would put values in the wrong fields.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NotifySoccerChangeModel implements Parcelable {

    /**
     * Every field is a string, including the ones that look numeric, so a null survives the round
     * trip as null.
     */
    public String competition_id;
    public String match_id;
    public String competition_name;
    public String type;
    public String team_A_id;
    public String team_B_id;
    public String team_name;
    public String team_A_name;
    public String team_B_name;
    public String goal_team;
    public String fs_A;
    public String fs_B;
    public String minute;
    public String pre_time;

    public NotifySoccerChangeModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.competition_id);
        dest.writeString(this.match_id);
        dest.writeString(this.competition_name);
        dest.writeString(this.team_A_id);
        dest.writeString(this.team_B_id);
        dest.writeString(this.team_B_name);
        dest.writeString(this.fs_B);
        dest.writeString(this.goal_team);
        dest.writeString(this.pre_time);
        dest.writeString(this.team_A_name);
        dest.writeString(this.fs_A);
        dest.writeString(this.type);
        dest.writeString(this.team_name);
        dest.writeString(this.minute);
    }

    /**
     * Reads are positional, so a new field must be appended at the same position here and in
     * writeToParcel.
     */
    protected NotifySoccerChangeModel(Parcel in) {
        this.competition_id = in.readString();
        this.match_id = in.readString();
        this.competition_name = in.readString();
        this.team_A_id = in.readString();
        this.team_B_id = in.readString();
        this.team_B_name = in.readString();
        this.fs_B = in.readString();
        this.goal_team = in.readString();
        this.pre_time = in.readString();
        this.team_A_name = in.readString();
        this.fs_A = in.readString();
        this.type = in.readString();
        this.team_name = in.readString();
        this.minute = in.readString();
    }

    public static final Parcelable.Creator<NotifySoccerChangeModel> CREATOR = new Parcelable.Creator<NotifySoccerChangeModel>() {
        @Override
        public NotifySoccerChangeModel createFromParcel(Parcel source) {
            return new NotifySoccerChangeModel(source);
        }

        @Override
        public NotifySoccerChangeModel[] newArray(int size) {
            return new NotifySoccerChangeModel[size];
        }
    };

}
