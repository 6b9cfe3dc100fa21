package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

public class InjuryInfoModel implements Parcelable, Serializable {
    public String end_date;
    public String start_date;
    public String team_name;
    public String type;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<InjuryInfoModel> CREATOR = new Creator<InjuryInfoModel>() {
        @Override
        public InjuryInfoModel createFromParcel(Parcel source) {
            return (InjuryInfoModel) source.readSerializable();
        }

        @Override
        public InjuryInfoModel[] newArray(int size) {
            return new InjuryInfoModel[size];
        }
    };
}
