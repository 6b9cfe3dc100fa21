/*
 * Holds one row of a news list, tagged by an integer type, with team name, title, content and time
 * strings plus nested home and away lists, and can be passed between Android components as a
 * Parcelable. Only type and the four strings go through the parcel; the two lists are not written,
 * so a copy rebuilt from a parcel has them null.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BrokeNewsModel implements Parcelable {

    /**
     * Row kinds stored in type; the set jumps from 4 to 6, so a type of 5 matches none of these
     * constants.
     */
    public static final int TYPE_NEWS_HOME =0 ;
    public static final int TYPE_HOME_TEAM_NAME =1 ;
    public static final int TYPE_HOME_TEAM_MORE =2 ;
    public static final int TYPE_AWAY_TEAM_NAME =3 ;
    public static final int TYPE_AWAY_TEAM_MORE =4 ;


    public static final int TYPE_NEWS_AWAY =6 ;

    public int type;
    public String teamName;
    public String broke_title;
    public String broke_content;
    public String creat_time;
    public List<BrokeNewsModel> away;
    public List<BrokeNewsModel> home;

    public BrokeNewsModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor, field for field.
        dest.writeInt(this.type);
        dest.writeString(this.teamName);
        dest.writeString(this.broke_title);
        dest.writeString(this.broke_content);
        dest.writeString(this.creat_time);
    }

    protected BrokeNewsModel(Parcel in) {
        this.type = in.readInt();
        this.teamName = in.readString();
        this.broke_title = in.readString();
        this.broke_content = in.readString();
        this.creat_time = in.readString();
    }

    public static final Parcelable.Creator<BrokeNewsModel> CREATOR = new Parcelable.Creator<BrokeNewsModel>() {
        @Override
        public BrokeNewsModel createFromParcel(Parcel source) {
            return new BrokeNewsModel(source);
        }

        @Override
        public BrokeNewsModel[] newArray(int size) {
            return new BrokeNewsModel[size];
        }
    };
}
