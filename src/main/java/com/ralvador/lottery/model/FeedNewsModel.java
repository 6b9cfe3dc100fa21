/*
 * Top-level feed holder: a ret_type int, a next string, two nested section blocks (account_list
 * and article_list) and a flat list of NewsGsonModel items, all carried together as one
 * Parcelable.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvador.lottery.model.gson.NewsGsonModel;

import java.util.List;

public class FeedNewsModel implements Parcelable {
    public int ret_type;
    public String next;
    public FeedNewsHoDayModel account_list;
    public FeedNewsArticleModel article_list;
    public List<NewsGsonModel> list;

    public FeedNewsModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ret_type);
        dest.writeString(this.next);
        // The nested blocks go through writeParcelable, which records the class name so that
        // readParcelable can find each CREATOR through the given class loader. A null block comes
        // back as null.
        dest.writeParcelable(this.account_list, 0);
        dest.writeParcelable(this.article_list, 0);
        dest.writeTypedList(this.list);
    }

    /**
     * Reads ret_type, next, the two blocks and the list in the same order writeToParcel wrote
     * them.
     */
    protected FeedNewsModel(Parcel in) {
        this.ret_type = in.readInt();
        this.next = in.readString();
        this.account_list = in.readParcelable(FeedNewsHoDayModel.class.getClassLoader());
        this.article_list = in.readParcelable(FeedNewsArticleModel.class.getClassLoader());
        this.list = in.createTypedArrayList(NewsGsonModel.CREATOR);
    }

    public static final Creator<FeedNewsModel> CREATOR = new Creator<FeedNewsModel>() {
        @Override
        public FeedNewsModel createFromParcel(Parcel source) {
            return new FeedNewsModel(source);
        }

        @Override
        public FeedNewsModel[] newArray(int size) {
            return new FeedNewsModel[size];
        }
    };
}
