/*
 * Stores a tab taken from the JSON tab model together with its position index, and can be passed
 * as either a Parcelable or a Serializable. The copy constructor takes api, id, label, recommend
 * and type from the source model and adds the index.
 */
package com.ralvador.lottery.model.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvador.lottery.model.gson.TabsGsonModel;

import java.io.Serializable;

public class TabsDbModel extends TabsGsonModel implements Parcelable, Serializable {

    public int index;

    public TabsDbModel() {
        super();
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Reads the source model's fields directly, so a null model throws NullPointerException.
     */
    public TabsDbModel(TabsGsonModel model, int index) {
        this.api = model.api;
        this.id = model.id;
        this.label = model.label;
        this.recommend = model.recommend;
        this.index = index;
        this.type = model.type;
    }

    public static final Parcelable.Creator<TabsDbModel> CREATOR = new Parcelable.Creator<TabsDbModel>() {
        public TabsDbModel createFromParcel(Parcel source) {
            return new TabsDbModel(source);
        }

        public TabsDbModel[] newArray(int size) {
            return new TabsDbModel[size];
        }
    };

    /**
     * Reads the six values in the order writeToParcel writes them. recommend comes back true for
     * any nonzero byte.
     */
    private TabsDbModel(Parcel in) {
        this.index = in.readInt();
        this.id = in.readInt();
        this.label = in.readString();
        this.api = in.readString();
        this.type = in.readString();
        this.recommend = in.readByte() != 0;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.index);
        dest.writeInt(this.id);
        dest.writeString(this.label);
        dest.writeString(this.api);
        dest.writeString(this.type);
        dest.writeByte(recommend ? (byte) 1 : (byte) 0);
    }
}
