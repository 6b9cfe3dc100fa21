package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

public class MatchAnalysisModel implements Parcelable, Serializable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<MatchAnalysisModel> CREATOR = new Creator<MatchAnalysisModel>() {
        @Override
        public MatchAnalysisModel createFromParcel(Parcel source) {
            return (MatchAnalysisModel) source.readSerializable();
        }

        @Override
        public MatchAnalysisModel[] newArray(int size) {
            return new MatchAnalysisModel[size];
        }
    };
}
