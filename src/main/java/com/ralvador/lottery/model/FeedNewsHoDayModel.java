/*
 * Parcelable block with a title, jump title, jump URL and jump scheme, a separate scheme string,
 * and a list of NewsGsonModel items. FeedNewsModel carries it as account_list. The four jump
 * fields and the list are private behind setters and getters, while scheme is a public field with
 * no accessors.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvador.lottery.model.gson.NewsGsonModel;

import java.util.List;

public class FeedNewsHoDayModel implements Parcelable {
    private String title;
    private String jump_title;
    private String jump_url;
    private String jump_scheme;
    public String scheme;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setJump_title(String jump_title) {
        this.jump_title = jump_title;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public void setList(List<NewsGsonModel> list) {
        this.list = list;
    }

    public String getTitle() {
        return title;
    }

    public String getJump_title() {
        return jump_title;
    }

    public String getJump_url() {
        return jump_url;
    }

    public String getJump_scheme() {
        return jump_scheme;
    }

    public void setJump_scheme(String jump_scheme) {
        this.jump_scheme = jump_scheme;
    }

    /**
     * Declared after the accessors that use it; its place in the class changes nothing, but in the
     * parcel it is written last.
     */
    private List<NewsGsonModel> list;

    public List<NewsGsonModel> getList() {
        return list;
    }

    public FeedNewsHoDayModel() {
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
        dest.writeString(this.scheme);
        dest.writeTypedList(this.list);
    }

    protected FeedNewsHoDayModel(Parcel in) {
        this.title = in.readString();
        this.jump_title = in.readString();
        this.jump_url = in.readString();
        this.jump_scheme = in.readString();
        this.scheme = in.readString();
        this.list = in.createTypedArrayList(NewsGsonModel.CREATOR);
    }

    public static final Creator<FeedNewsHoDayModel> CREATOR = new Creator<FeedNewsHoDayModel>() {
        @Override
        public FeedNewsHoDayModel createFromParcel(Parcel source) {
            return new FeedNewsHoDayModel(source);
        }

        @Override
        public FeedNewsHoDayModel[] newArray(int size) {
            return new FeedNewsHoDayModel[size];
        }
    };
}
