package com.ralvador.lottery.model.data;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

public class RankingTypeModel implements Parcelable, Serializable {
    public String name;
    public String url;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<RankingTypeModel> CREATOR = new Creator<RankingTypeModel>() {
        @Override
        public RankingTypeModel createFromParcel(Parcel source) {
            return (RankingTypeModel) source.readSerializable();
        }

        @Override
        public RankingTypeModel[] newArray(int size) {
            return new RankingTypeModel[size];
        }
    };
}
