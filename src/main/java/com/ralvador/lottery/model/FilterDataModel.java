package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

public class FilterDataModel implements Parcelable, Serializable {
    public int index;
    public String date;
    public String name;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<FilterDataModel> CREATOR = new Creator<FilterDataModel>() {
        @Override
        public FilterDataModel createFromParcel(Parcel source) {
            return (FilterDataModel) source.readSerializable();
        }

        @Override
        public FilterDataModel[] newArray(int size) {
            return new FilterDataModel[size];
        }
    };
}
