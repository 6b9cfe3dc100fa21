package com.ralvador.lottery.model.data;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

public class RankingTabModel implements Parcelable, Serializable {
    public String title;
    public String url;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<RankingTabModel> CREATOR = new Creator<RankingTabModel>() {
        @Override
        public RankingTabModel createFromParcel(Parcel source) {
            return (RankingTabModel) source.readSerializable();
        }

        @Override
        public RankingTabModel[] newArray(int size) {
            return new RankingTabModel[size];
        }
    };
}
