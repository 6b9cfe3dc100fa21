/*
 * Holds the chat state for a room: its id, flags for logs, state and speech, a message, the peer
 * id used when speaking, and a nested room list. fill updates five of these fields from a
 * ChatRoomModel. The whole object, including the nested ChatRoomsModel, can be carried in a
 * Parcel.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatRoomStateModel implements Parcelable {
    public String chatroom_id;
    /**
     * 是否有聊天记录
     */
    public boolean logs;

    /**
     * 是否允许聊天
     */
    public boolean state;

    /**
     * 聊天室提示
     */
    public String message;

    /**
     * 发言时的id
     */
    public String peer_id;

    /**
     * 是否能够发言
     */
    public boolean speech;

    /**
     * 聊天室列表
     */
    public ChatRoomsModel rooms;

    public ChatRoomStateModel() {
    }

    public void setLogs(boolean logs) {
        this.logs = logs;
    }

    public void setChatroom_id(String chatroom_id) {
        this.chatroom_id = chatroom_id;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRooms(ChatRoomsModel rooms) {
        this.rooms = rooms;
    }

    public void setPeer_id(String peer_id) {
        this.peer_id = peer_id;
    }

    public void setSpeech(boolean speech) {
        this.speech = speech;
    }

    /**
     * Copies chatroom id, speech, message, logs and state from newModel, leaving peer_id and rooms
     * as they were; the room's title is not copied. newModel must not be null, or the first getter
     * call throws NullPointerException.
     */
    public void fill(ChatRoomModel newModel) {
        setChatroom_id(newModel.getChatroom_id());
        setSpeech(newModel.speech);
        setMessage(newModel.message);
        setLogs(newModel.logs);
        setState(newModel.state);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.chatroom_id);
        dest.writeByte(this.logs ? (byte) 1 : (byte) 0);
        dest.writeByte(this.state ? (byte) 1 : (byte) 0);
        dest.writeString(this.message);
        dest.writeString(this.peer_id);
        dest.writeByte(this.speech ? (byte) 1 : (byte) 0);
        // rooms is written as a nested Parcelable together with its class name, so the reader can
        // rebuild it with ChatRoomsModel's class loader; a null rooms reads back as null.
        dest.writeParcelable(this.rooms, 0);
    }

    /**
     * Private, so an instance is rebuilt from a parcel only through CREATOR; the reads must follow
     * writeToParcel's order exactly.
     */
    private ChatRoomStateModel(Parcel in) {
        this.chatroom_id = in.readString();
        this.logs = in.readByte() != 0;
        this.state = in.readByte() != 0;
        this.message = in.readString();
        this.peer_id = in.readString();
        this.speech = in.readByte() != 0;
        this.rooms = in.readParcelable(ChatRoomsModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<ChatRoomStateModel> CREATOR = new Parcelable.Creator<ChatRoomStateModel>() {
        @Override
        public ChatRoomStateModel createFromParcel(Parcel source) {
            return new ChatRoomStateModel(source);
        }

        @Override
        public ChatRoomStateModel[] newArray(int size) {
            return new ChatRoomStateModel[size];
        }
    };
}
