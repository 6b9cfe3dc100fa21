/*
 * Pairs a list of NewsGsonModel articles with a day string and parcels both. The articles go
 * first, through writeTypedList and NewsGsonModel.CREATOR, followed by the day.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvador.lottery.model.gson.NewsGsonModel;

import java.util.List;

/**
 * 头条
 */
public class HotNewsModel implements Parcelable {

    public List<NewsGsonModel> articles;

    public String day;

    public List<NewsGsonModel> getArticles() {
        return articles;
    }

    public void setArticles(List<NewsGsonModel> articles) {
        this.articles = articles;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public HotNewsModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.articles);
        dest.writeString(this.day);
    }

    /**
     * Reads the list and then the day, matching writeToParcel. A null articles list is written as
     * size -1 and reads back as null.
     */
    protected HotNewsModel(Parcel in) {
        this.articles = in.createTypedArrayList(NewsGsonModel.CREATOR);
        this.day = in.readString();
    }

    public static final Creator<HotNewsModel> CREATOR = new Creator<HotNewsModel>() {
        @Override
        public HotNewsModel createFromParcel(Parcel source) {
            return new HotNewsModel(source);
        }

        @Override
        public HotNewsModel[] newArray(int size) {
            return new HotNewsModel[size];
        }
    };
}
