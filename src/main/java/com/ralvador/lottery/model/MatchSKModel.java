package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

public class MatchSKModel implements Parcelable, Serializable {
    public String url;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<MatchSKModel> CREATOR = new Creator<MatchSKModel>() {
        @Override
        public MatchSKModel createFromParcel(Parcel source) {
            return (MatchSKModel) source.readSerializable();
        }

        @Override
        public MatchSKModel[] newArray(int size) {
            return new MatchSKModel[size];
        }
    };
}
