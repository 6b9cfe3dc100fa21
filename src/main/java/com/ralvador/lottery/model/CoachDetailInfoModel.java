/*
 * Groups a coach's base info, team info, trophy list and career list, each held as another model
 * type, with a getter and setter for all four. The two single objects are parcelled as nested
 * Parcelables and the two lists as typed lists, so every element type must implement Parcelable
 * with a CREATOR.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CoachDetailInfoModel implements Parcelable {
    public PlayerInfoModel base_info;
    public CoachModel team_info;

    public List<TrophyInfoListModel> trophy_info;
    public List<CareerModel> career_info;

    public CoachDetailInfoModel() {
    }

    public List<CareerModel> getCareer_info() {
        return career_info;
    }

    public void setCareer_info(List<CareerModel> career_info) {
        this.career_info = career_info;
    }

    public List<TrophyInfoListModel> getTrophy_info() {
        return trophy_info;
    }

    public void setTrophy_info(List<TrophyInfoListModel> trophy_info) {
        this.trophy_info = trophy_info;
    }

    public CoachModel getTeam_info() {
        return team_info;
    }

    public void setTeam_info(CoachModel team_info) {
        this.team_info = team_info;
    }

    public PlayerInfoModel getBase_info() {
        return base_info;
    }

    public void setBase_info(PlayerInfoModel base_info) {
        this.base_info = base_info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.base_info, 0);
        dest.writeParcelable(this.team_info, 0);
        // writeTypedList writes the element count and then each element's fields without class
        // names. That is why the reader must be given the exact CREATOR for TrophyInfoListModel
        // and CareerModel. A null list is written as count -1 and reads back as null.
        dest.writeTypedList(this.trophy_info);
        dest.writeTypedList(this.career_info);
    }

    private CoachDetailInfoModel(Parcel in) {
        this.base_info = in.readParcelable(PlayerInfoModel.class.getClassLoader());
        this.team_info = in.readParcelable(CoachModel.class.getClassLoader());
        this.trophy_info = in.createTypedArrayList(TrophyInfoListModel.CREATOR);
        this.career_info = in.createTypedArrayList(CareerModel.CREATOR);
    }

    public static final Parcelable.Creator<CoachDetailInfoModel> CREATOR =
            new Parcelable.Creator<CoachDetailInfoModel>() {
        @Override
        public CoachDetailInfoModel createFromParcel(Parcel source) {
            return new CoachDetailInfoModel(source);
        }

        @Override
        public CoachDetailInfoModel[] newArray(int size) {
            return new CoachDetailInfoModel[size];
        }
    };
}
