/*
 * Wraps a tips string and a list of ChatRoomModel rooms, and is nested inside ChatRoomStateModel
 * when that object is parcelled.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ChatRoomsModel implements Parcelable {
    public String tips;
    public ArrayList<ChatRoomModel> list;

    public ChatRoomsModel() {
    }

    public ArrayList<ChatRoomModel> getList() {
        return list;
    }

    public void setList(ArrayList<ChatRoomModel> list) {
        this.list = list;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tips);
        // writeList stores each element with its class name, so readArrayList needs a class loader
        // that can find ChatRoomModel; a null list reads back as null.
        dest.writeList(this.list);
    }

    private ChatRoomsModel(Parcel in) {
        this.tips = in.readString();
        this.list = in.readArrayList(ChatRoomModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<ChatRoomsModel> CREATOR = new Parcelable.Creator<ChatRoomsModel>() {
        @Override
        public ChatRoomsModel createFromParcel(Parcel source) {
            return new ChatRoomsModel(source);
        }

        @Override
        public ChatRoomsModel[] newArray(int size) {
            return new ChatRoomsModel[size];
        }
    };
}
