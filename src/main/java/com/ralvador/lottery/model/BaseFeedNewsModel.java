/*
 * Wraps a code, a message and a FeedNewsModel payload, and parcels them as an int, a string and
 * then the nested parcelable.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseFeedNewsModel implements Parcelable {

    public int code;
    public String message;
    public FeedNewsModel data;


    public BaseFeedNewsModel() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeString(this.message);
        // The payload is written together with its class name, so data may be null. On reading,
        // FeedNewsModel's class loader rebuilds it.
        dest.writeParcelable(this.data, flags);
    }

    protected BaseFeedNewsModel(Parcel in) {
        this.code = in.readInt();
        this.message = in.readString();
        this.data = in.readParcelable(FeedNewsModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<BaseFeedNewsModel> CREATOR = new Parcelable.Creator<BaseFeedNewsModel>() {
        @Override
        public BaseFeedNewsModel createFromParcel(Parcel source) {
            return new BaseFeedNewsModel(source);
        }

        @Override
        public BaseFeedNewsModel[] newArray(int size) {
            return new BaseFeedNewsModel[size];
        }
    };
}
