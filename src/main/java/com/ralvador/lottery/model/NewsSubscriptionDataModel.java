/*
 * Groups one page of subscription data and passes it through a Parcel, relying on each child's own
 * parcel code for the nested parts. The page holds two item lists, a feed list and the owning
 * account. The recommend flag and next string are written first, then the three lists, then the
 * account, and the constructor reads them in that order.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvador.lottery.model.gson.NewsGsonModel;

import java.util.List;

public class NewsSubscriptionDataModel implements Parcelable {



    public boolean recommend;
    public String next;
    public List<NewsSubscriptionListModel> list;
    public List<NewsSubscriptionListModel> tab_list;
    public List<NewsGsonModel> feeds;
    public NewsSubscriptionDataAcountModel account;

    public NewsSubscriptionDataModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.recommend ? (byte) 1 : (byte) 0);
        dest.writeString(this.next);
        // writeTypedList records the list size and then each element, or a size of -1 for a null
        // list, which createTypedArrayList turns back into null.
        dest.writeTypedList(list);
        dest.writeTypedList(tab_list);
        dest.writeTypedList(feeds);
        dest.writeParcelable(this.account, 0);
    }

    protected NewsSubscriptionDataModel(Parcel in) {
        this.recommend = in.readByte() != 0;
        this.next = in.readString();
        this.list = in.createTypedArrayList(NewsSubscriptionListModel.CREATOR);
        this.tab_list = in.createTypedArrayList(NewsSubscriptionListModel.CREATOR);
        this.feeds = in.createTypedArrayList(NewsGsonModel.CREATOR);
        // readParcelable needs a class loader that can find the account class recorded in the
        // parcel; a null account comes back as null.
        this.account = in.readParcelable(NewsSubscriptionDataAcountModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<NewsSubscriptionDataModel> CREATOR = new Parcelable.Creator<NewsSubscriptionDataModel>() {
        @Override
        public NewsSubscriptionDataModel createFromParcel(Parcel source) {
            return new NewsSubscriptionDataModel(source);
        }

        @Override
        public NewsSubscriptionDataModel[] newArray(int size) {
            return new NewsSubscriptionDataModel[size];
        }
    };
}
