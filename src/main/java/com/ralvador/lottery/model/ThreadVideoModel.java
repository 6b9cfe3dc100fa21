package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

public class ThreadVideoModel implements Parcelable, Serializable {
    public int width;
    public int height;
    public String id;
    public String thumb;
    public String url;

    public int getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    public String getThumb() {
        return thumb;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<ThreadVideoModel> CREATOR = new Creator<ThreadVideoModel>() {
        @Override
        public ThreadVideoModel createFromParcel(Parcel source) {
            return (ThreadVideoModel) source.readSerializable();
        }

        @Override
        public ThreadVideoModel[] newArray(int size) {
            return new ThreadVideoModel[size];
        }
    };
}
