/*
 * Bundles a PlayerInfoModel, a TeamBaseInfoModel and three typed lists into one Parcelable, so
 * they can travel in an Intent or Bundle as one object. writeToParcel writes the two single
 * objects with their class names and then the three lists. The private Parcel constructor, reached
 * only through CREATOR, reads them in the same order. Fields are public and also have getters and
 * setters, so either path can change them.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PlayerDetailInfoModel implements Parcelable{
    public PlayerInfoModel base_info;
    public TeamBaseInfoModel team_info;
    public List<TrophyInfoListModel> trophy_info;
    public List<TransferInfoModel> transfer_info;
    public List<InjuryInfoModel> injury_info;

    public PlayerDetailInfoModel() {
    }

    public PlayerInfoModel getBase_info() {
        return base_info;
    }

    public void setBase_info(PlayerInfoModel base_info) {
        this.base_info = base_info;
    }

    public TeamBaseInfoModel getTeam_info() {
        return team_info;
    }

    public void setTeam_info(TeamBaseInfoModel team_info) {
        this.team_info = team_info;
    }

    public List<TrophyInfoListModel> getTrophy_info() {
        return trophy_info;
    }

    public void setTrophy_info(List<TrophyInfoListModel> trophy_info) {
        this.trophy_info = trophy_info;
    }

    public List<TransferInfoModel> getTransfer_info() {
        return transfer_info;
    }

    public void setTransfer_info(List<TransferInfoModel> transfer_info) {
        this.transfer_info = transfer_info;
    }

    public List<InjuryInfoModel> getInjury_info() {
        return injury_info;
    }

    public void setInjury_info(List<InjuryInfoModel> injury_info) {
        this.injury_info = injury_info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is base_info, team_info, then the trophy, transfer and injury lists. The
     * constructor depends on this exact sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.base_info, 0);
        dest.writeParcelable(this.team_info, 0);
        // Each typed list writes a count and then its entries without class names, and a null list
        // is written as -1. Reading therefore needs each element type's CREATOR.
        dest.writeTypedList(this.trophy_info);
        dest.writeTypedList(this.transfer_info);
        dest.writeTypedList(this.injury_info);
    }

    /**
     * Private, so a Parcel can only be turned into this type through CREATOR.
     */
    private PlayerDetailInfoModel(Parcel in) {
        // The class loaders let readParcelable resolve the class names stored for the two single
        // nested objects. A null written for either one reads back as null.
        this.base_info = in.readParcelable(PlayerInfoModel.class.getClassLoader());
        this.team_info = in.readParcelable(TeamBaseInfoModel.class.getClassLoader());
        // Lists come back as new ArrayList instances built by each CREATOR. A list written as null
        // comes back null.
        this.trophy_info = in.createTypedArrayList(TrophyInfoListModel.CREATOR);
        this.transfer_info = in.createTypedArrayList(TransferInfoModel.CREATOR);
        this.injury_info = in.createTypedArrayList(InjuryInfoModel.CREATOR);
    }

    public static final Parcelable.Creator<PlayerDetailInfoModel> CREATOR = new Parcelable.Creator<PlayerDetailInfoModel>() {
        public PlayerDetailInfoModel createFromParcel(Parcel source) {
            return new PlayerDetailInfoModel(source);
        }

        public PlayerDetailInfoModel[] newArray(int size) {
            return new PlayerDetailInfoModel[size];
        }
    };
}
