package com.ralvador.lottery.model.gson;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

public class FeedMarkGsonModel implements Parcelable, Serializable {
    public String avatar;
    public String id;
    public String name;
    public String source;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<FeedMarkGsonModel> CREATOR = new Creator<FeedMarkGsonModel>() {
        @Override
        public FeedMarkGsonModel createFromParcel(Parcel source) {
            return (FeedMarkGsonModel) source.readSerializable();
        }

        @Override
        public FeedMarkGsonModel[] newArray(int size) {
            return new FeedMarkGsonModel[size];
        }
    };
}
