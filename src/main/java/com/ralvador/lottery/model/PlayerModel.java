package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

public class PlayerModel implements Parcelable, Serializable {
    public String ad;
    public String key;
    public String live;
    public String url;
    public String video;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<PlayerModel> CREATOR = new Creator<PlayerModel>() {
        @Override
        public PlayerModel createFromParcel(Parcel source) {
            return (PlayerModel) source.readSerializable();
        }

        @Override
        public PlayerModel[] newArray(int size) {
            return new PlayerModel[size];
        }
    };
}
