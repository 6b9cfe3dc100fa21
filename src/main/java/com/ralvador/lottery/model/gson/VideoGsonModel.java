package com.ralvador.lottery.model.gson;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

public class VideoGsonModel implements Parcelable, Serializable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<VideoGsonModel> CREATOR = new Creator<VideoGsonModel>() {
        @Override
        public VideoGsonModel createFromParcel(Parcel source) {
            return (VideoGsonModel) source.readSerializable();
        }

        @Override
        public VideoGsonModel[] newArray(int size) {
            return new VideoGsonModel[size];
        }
    };
}
