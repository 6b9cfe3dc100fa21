/*
 * Describes a live studio session: start and end times, title, description, banner, peer id, a
 * related type and id, a playing flag and the attached chat room. Every field, including the
 * nested ChatRoomEntity, is written to and read from a Parcel in one fixed order, so the object
 * can move between Android components.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatStudioModel implements Parcelable {
    /**
     * 直播开始时间
     */
    public String start_play;
    /**
     * 直播结束时间
     */
    public String end_play;
    /**
     * 直播标题
     */
    public String title;
    /**
     * 直播标题描述
     */
    public String description;
    /**
     * 直播主讲的图片
     */
    public String banner;
    /**
     * 发言时的id
     */
    public String peer_id;
    /**
     * 关联的类型
     */
    public String relate_type;
    /**
     * 关联的id
     */
    public String relate_id;
    /**
     * 是否是正在播放
     */
    public boolean state;
    /*
    聊天室
     */
    public ChatRoomEntity chatroom;

    public ChatStudioModel() {
    }

    public void setStart_play(String start_play) {
        this.start_play = start_play;
    }

    public void setEnd_play(String end_play) {
        this.end_play = end_play;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setPeer_id(String peer_id) {
        this.peer_id = peer_id;
    }

    public void setChatroom(ChatRoomEntity chatroom) {
        this.chatroom = chatroom;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public void setRelate_type(String relate_type) {
        this.relate_type = relate_type;
    }

    public void setRelate_id(String relate_id) {
        this.relate_id = relate_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ten fields are written in declaration order, and the protected Parcel constructor reads
        // them back in the same order. Adding a field means adding it at the same position on both
        // sides.
        dest.writeString(this.start_play);
        dest.writeString(this.end_play);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.banner);
        dest.writeString(this.peer_id);
        dest.writeString(this.relate_type);
        dest.writeString(this.relate_id);
        dest.writeByte(this.state ? (byte) 1 : (byte) 0);
        // chatroom goes in as a nested Parcelable with its class name and comes back through
        // ChatRoomEntity's class loader; a null chatroom round-trips as null.
        dest.writeParcelable(this.chatroom, 0);
    }

    protected ChatStudioModel(Parcel in) {
        this.start_play = in.readString();
        this.end_play = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.banner = in.readString();
        this.peer_id = in.readString();
        this.relate_type = in.readString();
        this.relate_id = in.readString();
        this.state = in.readByte() != 0;
        this.chatroom = in.readParcelable(ChatRoomEntity.class.getClassLoader());
    }

    /**
     * Chat room tied to a studio: a numeric id, a leancloud_id string and a member count,
     * parcelled as int, string, int.
     */
    public static class ChatRoomEntity implements Parcelable {

        public int id;
        public String leancloud_id;
        public int member;//how many member

        public ChatRoomEntity() {
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLeancloud_id(String leancloud_id) {
            this.leancloud_id = leancloud_id;
        }

        public void setMember(int member) {
            this.member = member;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order int, string, int must match the protected constructor below. Both ints are
            // read with readInt, so swapping id and member would go unnoticed at runtime.
            dest.writeInt(this.id);
            dest.writeString(this.leancloud_id);
            dest.writeInt(this.member);
        }

        protected ChatRoomEntity(Parcel in) {
            this.id = in.readInt();
            this.leancloud_id = in.readString();
            this.member = in.readInt();
        }

        public static final Parcelable.Creator<ChatRoomEntity> CREATOR = new Parcelable.Creator<ChatRoomEntity>() {
            @Override
            public ChatRoomEntity createFromParcel(Parcel source) {
                return new ChatRoomEntity(source);
            }

            @Override
            public ChatRoomEntity[] newArray(int size) {
                return new ChatRoomEntity[size];
            }
        };
    }

    /**
     * Android looks up this static field by name when reading the class from a Parcel, so removing
     * or renaming it breaks unparcelling.
     */
    public static final Parcelable.Creator<ChatStudioModel> CREATOR = new Parcelable.Creator<ChatStudioModel>() {
        @Override
        public ChatStudioModel createFromParcel(Parcel source) {
            return new ChatStudioModel(source);
        }

        @Override
        public ChatStudioModel[] newArray(int size) {
            return new ChatStudioModel[size];
        }
    };
}
