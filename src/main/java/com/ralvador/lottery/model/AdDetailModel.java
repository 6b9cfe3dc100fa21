/*
 * Holds one ad item's fields as public values and copies them through an Android Parcel.
 * writeToParcel and the Parcel constructor must visit the fields in exactly the same order and
 * with matching types, because a Parcel carries no field names. Android calls CREATOR to turn a
 * parcel back into an object, and CREATOR passes the parcel to that constructor. Booleans travel
 * as single bytes, and the two lists of strings travel as string lists.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AdDetailModel implements Parcelable {

    public String id;
    public String title;
    public String ad_id;
    public String mid;
    public String description;
    public int comments_total;
    public int sort_timestamp;
    public String share;
    public String url;
    public String url1;
    public String download;
    public String playstart;
    public String deep_link_url;
    public String scheme;
    public String thumb;
    public String slide_thumb;
    public String collection_type;
    public String pid;
    public String published_at;
    public String channel;
    public boolean top;
    public boolean show_comments;
    public boolean redirect;
    public boolean is_ad;
    public String label;
    public String top_color;
    public String label_color;
    public boolean is_video;
    public int type;
    public String position;
    public int event;
    public String effects;
    public String dapid;
    /**
     * Declared as ArrayList because createStringArrayList gives back that type when the parcel is
     * read.
     */
    public ArrayList<String> imp_mon_arr;
    public ArrayList<String> click_mon_arr;


    public int h;
    public int w;
    public String priority;
    public int tid;
    public int atype;
    public String stype;
    public String share_title;
    public String landing_page;
    public String imp;

    /**
     * Lets callers create an empty instance and fill the public fields directly.
     */
    public AdDetailModel() {
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order differs from the declaration order. Every field is written here, and a
        // new field must go in at the same position here and in the Parcel constructor; otherwise
        // every later read shifts and picks up another field's value.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.share_title);
        dest.writeString(this.description);
        dest.writeInt(this.comments_total);
        dest.writeString(this.share);
        dest.writeString(this.thumb);
        dest.writeString(this.slide_thumb);
        // Each boolean is sent as byte 1 or 0. The reader turns any non-zero byte back into true.
        dest.writeByte(this.top ? (byte) 1 : (byte) 0);
        dest.writeString(this.top_color);
        dest.writeString(this.url);
        dest.writeString(this.url1);
        dest.writeString(this.deep_link_url);
        dest.writeString(this.scheme);
        dest.writeByte(this.is_video ? (byte) 1 : (byte) 0);
        dest.writeString(this.collection_type);
        dest.writeString(this.pid);
        dest.writeByte(this.show_comments ? (byte) 1 : (byte) 0);
        dest.writeString(this.published_at);
        dest.writeInt(this.sort_timestamp);
        dest.writeByte(this.redirect ? (byte) 1 : (byte) 0);
        dest.writeString(this.channel);
        dest.writeString(this.position);
        dest.writeByte(this.is_ad ? (byte) 1 : (byte) 0);
        dest.writeString(this.ad_id);
        dest.writeString(this.label_color);
        dest.writeString(this.label);
        dest.writeString(this.download);
        dest.writeString(this.stype);
        dest.writeString(this.effects);
        dest.writeInt(this.event);
        dest.writeString(this.imp);
        dest.writeInt(this.h);
        dest.writeInt(this.w);
        dest.writeInt(this.type);
        dest.writeString(this.mid);
        dest.writeString(this.playstart);
        dest.writeString(this.priority);
        dest.writeInt(this.atype);
        dest.writeInt(this.tid);
        dest.writeString(this.dapid);
        dest.writeString(this.landing_page);
        // A null list is written as a length of -1 and comes back as null from
        // createStringArrayList, so readers still need to check for null.
        dest.writeStringList(this.imp_mon_arr);
        dest.writeStringList(this.click_mon_arr);
    }

    protected AdDetailModel(Parcel in) {
        // These reads mirror writeToParcel one field at a time. For example, id, title and
        // share_title are the first three strings in both methods.
        this.id = in.readString();
        this.title = in.readString();
        this.share_title = in.readString();
        this.description = in.readString();
        this.comments_total = in.readInt();
        this.share = in.readString();
        this.thumb = in.readString();
        this.slide_thumb = in.readString();
        this.top = in.readByte() != 0;
        this.top_color = in.readString();
        this.url = in.readString();
        this.url1 = in.readString();
        this.deep_link_url = in.readString();
        this.scheme = in.readString();
        this.is_video = in.readByte() != 0;
        this.collection_type = in.readString();
        this.pid = in.readString();
        this.show_comments = in.readByte() != 0;
        this.published_at = in.readString();
        this.sort_timestamp = in.readInt();
        this.redirect = in.readByte() != 0;
        this.channel = in.readString();
        this.position = in.readString();
        this.is_ad = in.readByte() != 0;
        this.ad_id = in.readString();
        this.label_color = in.readString();
        this.label = in.readString();
        this.download = in.readString();
        this.stype = in.readString();
        this.effects = in.readString();
        this.event = in.readInt();
        this.imp = in.readString();
        this.h = in.readInt();
        this.w = in.readInt();
        this.type = in.readInt();
        this.mid = in.readString();
        this.playstart = in.readString();
        this.priority = in.readString();
        this.atype = in.readInt();
        this.tid = in.readInt();
        this.dapid = in.readString();
        this.landing_page = in.readString();
        this.imp_mon_arr = in.createStringArrayList();
        this.click_mon_arr = in.createStringArrayList();
    }

    /**
     * Android looks up this static field by the name CREATOR when it unparcels, so the field must
     * keep that name and stay public static.
     */
    public static final Parcelable.Creator<AdDetailModel> CREATOR = new Parcelable.Creator<AdDetailModel>() {
        @Override
        public AdDetailModel createFromParcel(Parcel source) {
            return new AdDetailModel(source);
        }

        @Override
        public AdDetailModel[] newArray(int size) {
            // Only allocates an array of null slots for reading typed arrays.
            return new AdDetailModel[size];
        }
    };
}
