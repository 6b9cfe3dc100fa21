package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.ralvador.lottery.model.gson.CoterieModel;
import java.io.Serializable;

public class GroupModel implements Parcelable, Serializable {
    public CoterieModel groupInfoModelLeft;
    public CoterieModel groupInfoModelRight;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<GroupModel> CREATOR = new Creator<GroupModel>() {
        @Override
        public GroupModel createFromParcel(Parcel source) {
            return (GroupModel) source.readSerializable();
        }

        @Override
        public GroupModel[] newArray(int size) {
            return new GroupModel[size];
        }
    };
}
