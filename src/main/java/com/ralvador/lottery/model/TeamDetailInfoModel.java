/*
 * Bundles a team's base info with its list of trophies and parcels them. base_info is written
 * first as a nested object and trophy_info second as a typed list. The Parcel constructor reads
 * them back in that same order.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TeamDetailInfoModel implements Parcelable {

    public TeamInfoModel base_info;
    public List<TrophyInfoListModel> trophy_info;

    public TeamDetailInfoModel() {
    }

    public TeamInfoModel getBase_info() {
        return base_info;
    }

    public void setBase_info(TeamInfoModel base_info) {
        this.base_info = base_info;
    }

    public List<TrophyInfoListModel> getTrophy_info() {
        return trophy_info;
    }

    public void setTrophy_info(List<TrophyInfoListModel> trophy_info) {
        this.trophy_info = trophy_info;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is not passed on; base_info is written with flags 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.base_info, 0);
        // writeTypedList writes a count, which is -1 for a null list, and then each element.
        dest.writeTypedList(this.trophy_info);
    }

    private TeamDetailInfoModel(Parcel in) {
        this.base_info = in.readParcelable(TeamInfoModel.class.getClassLoader());
        // readTypedList fills an existing list, so a new list is created first. A list that was
        // null when written arrives as an empty list, not as null.
        this.trophy_info = new ArrayList<TrophyInfoListModel>();
        in.readTypedList(trophy_info, TrophyInfoListModel.CREATOR);
    }

    public static final Parcelable.Creator<TeamDetailInfoModel> CREATOR = new Parcelable.Creator<TeamDetailInfoModel>() {
        @Override
        public TeamDetailInfoModel createFromParcel(Parcel source) {
            return new TeamDetailInfoModel(source);
        }

        @Override
        public TeamDetailInfoModel[] newArray(int size) {
            return new TeamDetailInfoModel[size];
        }
    };
}
