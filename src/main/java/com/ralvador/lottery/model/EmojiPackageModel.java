/*
 * Parcelable holder for a version number and two lists of EmojiPackagesModel, emojis and chat;
 * only chat has accessors.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class EmojiPackageModel implements Parcelable {
    public long version;
    public List<EmojiPackagesModel> emojis;
    public List<EmojiPackagesModel> chat;

    public List<EmojiPackagesModel> getChat() {
        return chat;
    }

    public void setChat(List<EmojiPackagesModel> chat) {
        this.chat = chat;
    }

    public EmojiPackageModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.version);
        dest.writeTypedList(this.emojis);
        dest.writeTypedList(this.chat);
    }

    protected EmojiPackageModel(Parcel in) {
        // version is a long and must be read with readLong so that the reads after it stay
        // aligned.
        this.version = in.readLong();
        this.emojis = in.createTypedArrayList(EmojiPackagesModel.CREATOR);
        this.chat = in.createTypedArrayList(EmojiPackagesModel.CREATOR);
    }

    public static final Creator<EmojiPackageModel> CREATOR = new Creator<EmojiPackageModel>() {
        @Override
        public EmojiPackageModel createFromParcel(Parcel source) {
            return new EmojiPackageModel(source);
        }

        @Override
        public EmojiPackageModel[] newArray(int size) {
            return new EmojiPackageModel[size];
        }
    };
}
