package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

public class TeamMemberModel implements Parcelable, Serializable {
    public int shirtnumber;
    public int goals;
    public int memberType;
    public int person_id;
    public String name;
    public String person_img;
    public String type;

    public int getGoals() {
        return goals;
    }

    public int getShirtnumber() {
        return shirtnumber;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<TeamMemberModel> CREATOR = new Creator<TeamMemberModel>() {
        @Override
        public TeamMemberModel createFromParcel(Parcel source) {
            return (TeamMemberModel) source.readSerializable();
        }

        @Override
        public TeamMemberModel[] newArray(int size) {
            return new TeamMemberModel[size];
        }
    };
}
