package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

public class ImageModel implements Parcelable, Serializable {
    public String mime;
    public String url;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<ImageModel> CREATOR = new Creator<ImageModel>() {
        @Override
        public ImageModel createFromParcel(Parcel source) {
            return (ImageModel) source.readSerializable();
        }

        @Override
        public ImageModel[] newArray(int size) {
            return new ImageModel[size];
        }
    };
}
