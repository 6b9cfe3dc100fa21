package com.ralvador.lottery.model.gson;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

public class TabsGsonModel implements Parcelable, Serializable {
    public String type;
    public int id;
    public boolean recommend;
    public String api;
    public String label;
    public String league_id;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<TabsGsonModel> CREATOR = new Creator<TabsGsonModel>() {
        @Override
        public TabsGsonModel createFromParcel(Parcel source) {
            return (TabsGsonModel) source.readSerializable();
        }

        @Override
        public TabsGsonModel[] newArray(int size) {
            return new TabsGsonModel[size];
        }
    };
}
