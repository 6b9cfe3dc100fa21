/*
 * Holds a topic's id, text, thumbnail and nested group and author, parcelled in the order id,
 * content, thumb, group, author, which the private Parcel constructor reads back in the same
 * order.
 */
package com.ralvador.lottery.model.gson;

import android.os.Parcel;
import android.os.Parcelable;

public class TopicGsonModel implements Parcelable {

    public int id;
    public String content;
    public String thumb;
    public GroupGsonModel group;
    public AuthorGsonModel author;

    public TopicGsonModel() {}

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.content);
        dest.writeString(this.thumb);
        // Nested objects are written with flags 0 rather than the incoming flags; writeParcelable
        // records their class, so null values are allowed.
        dest.writeParcelable(this.group, 0);
        dest.writeParcelable(this.author, 0);
    }

    /**
     * Private, so instances are rebuilt from a Parcel only through CREATOR.
     */
    private TopicGsonModel(Parcel in) {
        this.id = in.readInt();
        this.content = in.readString();
        this.thumb = in.readString();
        this.group = in.readParcelable(GroupGsonModel.class.getClassLoader());
        this.author = in.readParcelable(AuthorGsonModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<TopicGsonModel> CREATOR = new Parcelable.Creator<TopicGsonModel>() {
        @Override
        public TopicGsonModel createFromParcel(Parcel source) { return new TopicGsonModel(source); }

        @Override
        public TopicGsonModel[] newArray(int size) { return new TopicGsonModel[size]; }
    };
}
