/*
 * A flat record of six string fields named for a team: id, name, logo, rank, and current and
 * previous data. It has getters, setters and Parcel support. Every value stays a string, including
 * rank, so any numeric use needs parsing by the caller.
 */
package com.ralvador.lottery.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class FifaModel implements Parcelable {

    public String team_id;
    public String team_name;
    public String team_logo;
    /**
     * Kept as a string; comparing two ranks as strings puts "10" before "9", so parse them before
     * sorting.
     */
    public String rank;
    /**
     * current_data and previous_data are plain strings; nothing here computes a difference between
     * them.
     */
    public String current_data;
    public String previous_data;

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public String getTeam_logo() {
        return team_logo;
    }

    public void setTeam_logo(String team_logo) {
        this.team_logo = team_logo;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getCurrent_data() {
        return current_data;
    }

    public void setCurrent_data(String current_data) {
        this.current_data = current_data;
    }

    public String getPrevious_data() {
        return previous_data;
    }

    public void setPrevious_data(String previous_data) {
        this.previous_data = previous_data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Six strings in declaration order; the parcel constructor reads them back in that same
        // order, so reordering one side shifts every later value into the wrong field.
        dest.writeString(this.team_id);
        dest.writeString(this.team_name);
        dest.writeString(this.team_logo);
        dest.writeString(this.rank);
        dest.writeString(this.current_data);
        dest.writeString(this.previous_data);
    }

    public FifaModel() {
    }

    /**
     * Any readString here returns null when that field was null at write time.
     */
    protected FifaModel(Parcel in) {
        this.team_id = in.readString();
        this.team_name = in.readString();
        this.team_logo = in.readString();
        this.rank = in.readString();
        this.current_data = in.readString();
        this.previous_data = in.readString();
    }

    public static final Creator<FifaModel> CREATOR = new Creator<FifaModel>() {
        @Override
        public FifaModel createFromParcel(Parcel source) {
            return new FifaModel(source);
        }

        @Override
        public FifaModel[] newArray(int size) {
            return new FifaModel[size];
        }
    };
}
