/*
 * Extends the news item parsed from JSON with local fields and makes the whole object Parcelable.
 * The local fields are a type code, max and min longs, prev and next strings, a super label and a
 * timestamp. The parcel holds the seven subclass fields first and then the inherited news fields.
 * The private Parcel constructor, reached only through CREATOR, reads them back in exactly that
 * order.
 */
package com.ralvador.lottery.model.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvador.lottery.model.gson.NewsGsonModel;

public class NewsDbModel extends NewsGsonModel implements Parcelable {

    public int type;
    public long max;
    public long min;
    public String prev;
    public String next;
    public String superLabel;
    public long timestamp;

    public NewsDbModel() {
        super();
    }
    
    public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getMax() {
		return max;
	}

	public void setMax(long max) {
		this.max = max;
	}

	public long getMin() {
		return min;
	}

	public void setMin(long min) {
		this.min = min;
	}

	public String getPrev() {
		return prev;
	}

	public void setPrev(String prev) {
		this.prev = prev;
	}

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}

	public String getSuperLabel() {
		return superLabel;
	}

	public void setSuperLabel(String superLabel) {
		this.superLabel = superLabel;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public static final Parcelable.Creator<NewsDbModel> CREATOR = new Parcelable.Creator<NewsDbModel>() {
        public NewsDbModel createFromParcel(Parcel source) {
            return new NewsDbModel(source);
        }

        public NewsDbModel[] newArray(int size) {
            return new NewsDbModel[size];
        }
    };

    /**
     * Java first runs NewsGsonModel's no-argument constructor. This body then overwrites both the
     * subclass fields and the inherited ones from the stream.
     */
    private NewsDbModel(Parcel in) {
        this.type = in.readInt();
        this.max = in.readLong();
        this.min = in.readLong();
        this.prev = in.readString();
        this.next = in.readString();
        this.superLabel = in.readString();
        this.timestamp = in.readLong();
        this.id = in.readLong();
		this.comments_total = in.readInt();
		// redirect travels as one byte, and any nonzero value reads back as true, matching the 1
		// or 0 written in writeToParcel.
		this.redirect = in.readByte() != 0;
		this.description = in.readString();
		this.share = in.readString();
		this.thumb = in.readString();
		this.published_at = in.readString();
		this.channel = in.readString();
		this.api = in.readString();
		this.label = in.readString();
		this.title = in.readString();
		this.label_color = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Each write must line up with a read in the Parcel constructor. A field added to
     * NewsGsonModel but not written here is lost in transit, and a mismatched position shifts
     * every later value.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeLong(this.max);
        dest.writeLong(this.min);
        dest.writeString(this.prev);
        dest.writeString(this.next);
        dest.writeString(this.superLabel);
        dest.writeLong(this.timestamp);
        dest.writeLong(this.id);
        dest.writeInt(this.comments_total);
		dest.writeByte(this.redirect ? (byte) 1 : (byte) 0);
		dest.writeString(this.description);
		dest.writeString(this.share);
		dest.writeString(this.thumb);
		dest.writeString(this.published_at);
		dest.writeString(this.channel);
		dest.writeString(this.api);
		dest.writeString(this.label);
		dest.writeString(this.title);
		dest.writeString(this.label_color);
    }
}
