package com.ralvador.lottery.model.gson;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

public class MajorTeamGsonModel implements Parcelable, Serializable {
    public int team_id;
    public int channel_id;
    public String avatar;
    public String color;
    public String name;

    public MajorTeamGsonModel() {
    }

    public MajorTeamGsonModel(int channel_id) {
        this.channel_id = channel_id;
    }

    public String getAvatar() {
        return avatar;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<MajorTeamGsonModel> CREATOR = new Creator<MajorTeamGsonModel>() {
        @Override
        public MajorTeamGsonModel createFromParcel(Parcel source) {
            return (MajorTeamGsonModel) source.readSerializable();
        }

        @Override
        public MajorTeamGsonModel[] newArray(int size) {
            return new MajorTeamGsonModel[size];
        }
    };
}
