/*
 * Holds home and away lists of BrokeNewsModel items along with the two side names. It parcels the
 * away list, the home list, the home name and then the away name.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BrokeItemModel implements Parcelable {

    public List<BrokeNewsModel> away;
    public List<BrokeNewsModel> home;
    public String home_name;
    public String away_name;

    public BrokeItemModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList tags each element with its type, so readList can rebuild it with the class
        // loader it is given.
        dest.writeList(this.away);
        dest.writeList(this.home);
        dest.writeString(this.home_name);
        dest.writeString(this.away_name);
    }

    protected BrokeItemModel(Parcel in) {
        // readList appends into a list that already exists, so each list is created first. A null
        // list is written as length -1 and reads back as this empty list, not as null.
        this.away = new ArrayList<BrokeNewsModel>();
        in.readList(this.away, BrokeNewsModel.class.getClassLoader());
        this.home = new ArrayList<BrokeNewsModel>();
        in.readList(this.home, BrokeNewsModel.class.getClassLoader());
        this.home_name = in.readString();
        this.away_name = in.readString();
    }

    public static final Creator<BrokeItemModel> CREATOR = new Creator<BrokeItemModel>() {
        @Override
        public BrokeItemModel createFromParcel(Parcel source) {
            return new BrokeItemModel(source);
        }

        @Override
        public BrokeItemModel[] newArray(int size) {
            return new BrokeItemModel[size];
        }
    };
}
