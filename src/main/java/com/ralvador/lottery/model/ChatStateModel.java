/*
 * Holds a chat room's state like ChatRoomStateModel, but with a background image string in place
 * of the nested room list, and exposes every field through a getter and setter. Its seven fields
 * are flattened into a Parcel as strings and single-byte booleans.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatStateModel implements Parcelable {
    public String chatroom_id;
    public boolean logs;
    public boolean state;
    public String message;
    public String peer_id;
    public boolean speech;
    public String bg_image;

    public ChatStateModel() {
    }

    public String getChatroom_id() {
        return chatroom_id;
    }

    public void setChatroom_id(String chatroom_id) {
        this.chatroom_id = chatroom_id;
    }

    public boolean isLogs() {
        return logs;
    }

    public void setLogs(boolean logs) {
        this.logs = logs;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSpeech() {
        return speech;
    }

    public void setSpeech(boolean speech) {
        this.speech = speech;
    }

    public String getPeer_id() {
        return peer_id;
    }

    public void setPeer_id(String peer_id) {
        this.peer_id = peer_id;
    }

    public String getBg_image() {
        return bg_image;
    }

    public void setBg_image(String bg_image) {
        this.bg_image = bg_image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here and in the private Parcel constructor must stay identical. Swapping
        // two string writes would silently load each value into the other field, since both are
        // read as plain strings.
        dest.writeString(this.chatroom_id);
        dest.writeByte(this.logs ? (byte) 1 : (byte) 0);
        dest.writeByte(this.state ? (byte) 1 : (byte) 0);
        dest.writeString(this.message);
        dest.writeString(this.peer_id);
        // Each boolean takes one byte, 1 for true; the reader maps any nonzero byte to true.
        dest.writeByte(this.speech ? (byte) 1 : (byte) 0);
        dest.writeString(this.bg_image);
    }

    /**
     * Private, so a parcelled instance is rebuilt only through CREATOR, reading fields in the same
     * sequence writeToParcel used.
     */
    private ChatStateModel(Parcel in) {
        this.chatroom_id = in.readString();
        this.logs = in.readByte() != 0;
        this.state = in.readByte() != 0;
        this.message = in.readString();
        this.peer_id = in.readString();
        this.speech = in.readByte() != 0;
        this.bg_image = in.readString();
    }

    public static final Parcelable.Creator<ChatStateModel> CREATOR = new Parcelable.Creator<ChatStateModel>() {
        @Override
        public ChatStateModel createFromParcel(Parcel source) {
            return new ChatStateModel(source);
        }

        @Override
        public ChatStateModel[] newArray(int size) {
            return new ChatStateModel[size];
        }
    };
}
