package com.ralvador.lottery.model.data;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

public class StatisticDataModel implements Parcelable, Serializable {
    public String count;
    public String person_id;
    public String person_logo;
    public String team_id;
    public String team_logo;
    public String team_name;
    public String person_name;
    public String rank;

    public String getCount() {
        return count;
    }

    public String getPerson_id() {
        return person_id;
    }

    public String getPerson_logo() {
        return person_logo;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<StatisticDataModel> CREATOR = new Creator<StatisticDataModel>() {
        @Override
        public StatisticDataModel createFromParcel(Parcel source) {
            return (StatisticDataModel) source.readSerializable();
        }

        @Override
        public StatisticDataModel[] newArray(int size) {
            return new StatisticDataModel[size];
        }
    };
}
