package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

public class ThumbModel implements Parcelable, Serializable {
    public boolean isVideo;
    public int orientation;
    public long bucketId;
    public double duration;
    public int videoWidth;
    public int videoHeight;
    public long videoSize;
    public String uri;
    public String fileName;
    public String path;
    public String content;
    public String videoType;
    public String videoUrl;

    public long getBucketId() {
        return bucketId;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getUri() {
        return uri;
    }

    public void setBucketId(long bucketId) {
        this.bucketId = bucketId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<ThumbModel> CREATOR = new Creator<ThumbModel>() {
        @Override
        public ThumbModel createFromParcel(Parcel source) {
            return (ThumbModel) source.readSerializable();
        }

        @Override
        public ThumbModel[] newArray(int size) {
            return new ThumbModel[size];
        }
    };
}
