package com.ralvador.lottery.model.gson;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

public class GroupGsonModel implements Parcelable, Serializable {
    public String desc;
    public String id;
    public String thumb;
    public String title;
    public String type;

    public String getDesc() {
        return desc;
    }

    public String getId() {
        return id;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<GroupGsonModel> CREATOR = new Creator<GroupGsonModel>() {
        @Override
        public GroupGsonModel createFromParcel(Parcel source) {
            return (GroupGsonModel) source.readSerializable();
        }

        @Override
        public GroupGsonModel[] newArray(int size) {
            return new GroupGsonModel[size];
        }
    };
}
