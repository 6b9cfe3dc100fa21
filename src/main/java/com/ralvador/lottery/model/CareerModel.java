package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

public class CareerModel implements Parcelable, Serializable {
    public String end_date;
    public String start_date;
    public String team_name;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<CareerModel> CREATOR = new Creator<CareerModel>() {
        @Override
        public CareerModel createFromParcel(Parcel source) {
            return (CareerModel) source.readSerializable();
        }

        @Override
        public CareerModel[] newArray(int size) {
            return new CareerModel[size];
        }
    };
}
