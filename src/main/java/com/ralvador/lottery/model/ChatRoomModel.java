/*
 * Describes one chat room with a title, an id, three flags and a message, and can be passed
 * through a Parcel. It is the element type of ChatRoomsModel's list and the source that
 * ChatRoomStateModel.fill copies from.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatRoomModel implements Parcelable {
    public String title;
    public String chatroom_id;
    public boolean logs;
    public boolean speech;
    public boolean state;
    public String message;

    public ChatRoomModel() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChatroom_id() {
        return chatroom_id;
    }

    public void setChatroom_id(String chatroom_id) {
        this.chatroom_id = chatroom_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // message is written before the three flags, out of field order; the Parcel constructor
        // reads in this same sequence, so both must change together.
        dest.writeString(this.title);
        dest.writeString(this.chatroom_id);
        dest.writeString(this.message);
        // Each boolean travels as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.logs ? (byte) 1 : (byte) 0);
        dest.writeByte(this.speech ? (byte) 1 : (byte) 0);
        dest.writeByte(this.state ? (byte) 1 : (byte) 0);
    }

    protected ChatRoomModel(Parcel in) {
        this.title = in.readString();
        this.chatroom_id = in.readString();
        this.message = in.readString();
        this.logs = in.readByte() != 0;
        this.speech = in.readByte() != 0;
        this.state = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ChatRoomModel> CREATOR = new Parcelable.Creator<ChatRoomModel>() {
        @Override
        public ChatRoomModel createFromParcel(Parcel source) {
            return new ChatRoomModel(source);
        }

        @Override
        public ChatRoomModel[] newArray(int size) {
            return new ChatRoomModel[size];
        }
    };
}
