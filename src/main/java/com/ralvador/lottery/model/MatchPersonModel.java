package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

public class MatchPersonModel implements Parcelable, Serializable {
    public int person_id;
    public int shirtnumber;
    public String person;
    public String position_x;
    public String position_y;

    public String getPerson() {
        return person;
    }

    public int getPerson_id() {
        return person_id;
    }

    public String getPosition_x() {
        return position_x;
    }

    public String getPosition_y() {
        return position_y;
    }

    public int getShirtnumber() {
        return shirtnumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<MatchPersonModel> CREATOR = new Creator<MatchPersonModel>() {
        @Override
        public MatchPersonModel createFromParcel(Parcel source) {
            return (MatchPersonModel) source.readSerializable();
        }

        @Override
        public MatchPersonModel[] newArray(int size) {
            return new MatchPersonModel[size];
        }
    };
}
