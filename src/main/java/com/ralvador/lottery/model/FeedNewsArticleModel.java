/*
 * Parcelable block for a titled article section: a title, a jump title, jump URL and jump scheme,
 * and a list of NewsGsonModel items.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvador.lottery.model.gson.NewsGsonModel;

import java.util.List;

public class FeedNewsArticleModel implements Parcelable {
    public String title;
    public String jump_title;
    public String jump_url;
    public String jump_scheme;
    public List<NewsGsonModel> list;

    public FeedNewsArticleModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.jump_title);
        dest.writeString(this.jump_url);
        dest.writeString(this.jump_scheme);
        dest.writeTypedList(this.list);
    }

    protected FeedNewsArticleModel(Parcel in) {
        this.title = in.readString();
        this.jump_title = in.readString();
        this.jump_url = in.readString();
        this.jump_scheme = in.readString();
        // Each item is rebuilt with NewsGsonModel.CREATOR.
        this.list = in.createTypedArrayList(NewsGsonModel.CREATOR);
    }

    public static final Creator<FeedNewsArticleModel> CREATOR = new Creator<FeedNewsArticleModel>() {
        @Override
        public FeedNewsArticleModel createFromParcel(Parcel source) {
            return new FeedNewsArticleModel(source);
        }

        @Override
        public FeedNewsArticleModel[] newArray(int size) {
            return new FeedNewsArticleModel[size];
        }
    };
}
