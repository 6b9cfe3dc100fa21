/*
 * Holds a single gap_time value, kept as a string rather than a number, and carries it through a
 * Parcel as one string.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfigHotModel implements Parcelable {
    public String gap_time;

    public ConfigHotModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // With one field, this write and the read in the Parcel constructor are the whole format;
        // any new field must be added on both sides at the same position.
        dest.writeString(this.gap_time);
    }

    protected ConfigHotModel(Parcel in) {
        this.gap_time = in.readString();
    }

    public static final Parcelable.Creator<ConfigHotModel> CREATOR = new Parcelable.Creator<ConfigHotModel>() {
        @Override
        public ConfigHotModel createFromParcel(Parcel source) {
            return new ConfigHotModel(source);
        }

        @Override
        public ConfigHotModel[] newArray(int size) {
            return new ConfigHotModel[size];
        }
    };
}
