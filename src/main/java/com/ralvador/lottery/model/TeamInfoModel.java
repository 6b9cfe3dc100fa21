package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

public class TeamInfoModel implements Parcelable, Serializable {
    public String address;
    public String city;
    public String country;
    public String email;
    public String founded;
    public String team_en_name;
    public String team_name;
    public String telephone;
    public String venue_capacity;
    public String venue_name;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<TeamInfoModel> CREATOR = new Creator<TeamInfoModel>() {
        @Override
        public TeamInfoModel createFromParcel(Parcel source) {
            return (TeamInfoModel) source.readSerializable();
        }

        @Override
        public TeamInfoModel[] newArray(int size) {
            return new TeamInfoModel[size];
        }
    };
}
