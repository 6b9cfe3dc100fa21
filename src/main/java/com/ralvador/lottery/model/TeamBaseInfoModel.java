package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

public class TeamBaseInfoModel implements Parcelable, Serializable {
    public int shirtnumber;
    public String team_name;
    public String city;
    public String country;
    public String country_img;
    public String founded;
    public String position;
    public String team_en_name;
    public String team_img;
    public String type;

    public String getTeam_name() {
        return team_name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<TeamBaseInfoModel> CREATOR = new Creator<TeamBaseInfoModel>() {
        @Override
        public TeamBaseInfoModel createFromParcel(Parcel source) {
            return (TeamBaseInfoModel) source.readSerializable();
        }

        @Override
        public TeamBaseInfoModel[] newArray(int size) {
            return new TeamBaseInfoModel[size];
        }
    };
}
