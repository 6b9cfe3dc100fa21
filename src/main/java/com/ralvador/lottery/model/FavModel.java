/*
 * Parcelable pair of type and id strings; FavouritesModel keeps a list of them.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FavModel implements Parcelable {
    public String type;
    public String id;
    /**
     * Reads type first, then id, the order in which writeToParcel writes them. Because it is
     * public, it can also be called directly with a parcel positioned at these two strings.
     */
    public FavModel(Parcel in) {
        this.type = in.readString();
        this.id = in.readString();
    }
    public FavModel() {
    }

    public static final Creator<FavModel> CREATOR = new Creator<FavModel>() {
        @Override
        public FavModel createFromParcel(Parcel in) {
            return new FavModel(in);
        }

        @Override
        public FavModel[] newArray(int size) {
            return new FavModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.id);
    }
}
