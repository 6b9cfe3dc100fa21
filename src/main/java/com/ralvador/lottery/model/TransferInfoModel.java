/*
 * Holds one transfer record (a type, a money amount and an announced date kept as strings, plus an
 * int id and a name for the club on each side) and makes it Parcelable so it can travel in an
 * Intent or Bundle. writeToParcel flattens the seven fields in a fixed order, and the private
 * Parcel constructor, reached only through CREATOR, reads them back in that same order. The fields
 * are public, so the getters and setters are just one of two ways to reach the same state.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TransferInfoModel implements Parcelable {
    public String type;
    public String money;
    public String announced_date;
    public int from_team_id;
    public String from_club_name;
    public int to_team_id;
    public String to_club_name;

    /**
     * No-argument constructor for an empty record; the int ids start at 0 and the strings at null
     * until they are set.
     */
    public TransferInfoModel() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getAnnounced_date() {
        return announced_date;
    }

    public void setAnnounced_date(String announced_date) {
        this.announced_date = announced_date;
    }

    public int getFrom_team_id() {
        return from_team_id;
    }

    public void setFrom_team_id(int from_team_id) {
        this.from_team_id = from_team_id;
    }

    public String getFrom_club_name() {
        return from_club_name;
    }

    public void setFrom_club_name(String from_club_name) {
        this.from_club_name = from_club_name;
    }

    public int getTo_team_id() {
        return to_team_id;
    }

    public void setTo_team_id(int to_team_id) {
        this.to_team_id = to_team_id;
    }

    public String getTo_club_name() {
        return to_club_name;
    }

    public void setTo_club_name(String to_club_name) {
        this.to_club_name = to_club_name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the wire format: each read in the Parcel constructor below must
        // match it type for type, or every later field is read from the wrong position.
        dest.writeString(this.type);
        dest.writeString(this.money);
        dest.writeString(this.announced_date);
        dest.writeInt(this.from_team_id);
        dest.writeString(this.from_club_name);
        dest.writeInt(this.to_team_id);
        dest.writeString(this.to_club_name);
    }

    /**
     * Private, so instances are rebuilt from a Parcel only through CREATOR; a null string that was
     * written comes back as null.
     */
    private TransferInfoModel(Parcel in) {
        this.type = in.readString();
        this.money = in.readString();
        this.announced_date = in.readString();
        this.from_team_id = in.readInt();
        this.from_club_name = in.readString();
        this.to_team_id = in.readInt();
        this.to_club_name = in.readString();
    }

    public static final Creator<TransferInfoModel> CREATOR = new Creator<TransferInfoModel>() {
        @Override
        public TransferInfoModel createFromParcel(Parcel source) {
            return new TransferInfoModel(source);
        }

        @Override
        public TransferInfoModel[] newArray(int size) {
            return new TransferInfoModel[size];
        }
    };
}
