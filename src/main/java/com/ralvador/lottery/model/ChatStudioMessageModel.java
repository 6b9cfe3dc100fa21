/*
 * Represents one message in a live studio chat: a timestamp, an integer type, text, a state flag,
 * an optional image and a URL. The static parse and parseHistory methods turn an AVIMMessage whose
 * content is JSON carrying a nested "message" string into an instance via fastjson. They then set
 * the timestamp from the AVIMMessage and choose the type. The object and its nested ImageEntity
 * can both be passed through a Parcel.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.avos.avoscloud.im.v2.AVIMMessage;

public class ChatStudioMessageModel implements Parcelable {

    /**
     * parse and parseHistory assign only TYPE_NORMAL or TYPE_LIVING, never TYPE_BEGIN.
     */
    public static final int TYPE_NORMAL = 0;//正文
    public static final int TYPE_BEGIN = 1;//直播开始
    public static final int TYPE_LIVING = 2;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.timestamp);
        dest.writeInt(this.type);
        dest.writeString(this.text);
        dest.writeByte(this.state ? (byte) 1 : (byte) 0);
        // image may be null; writeParcelable then writes a null marker, and the reader gets null
        // back.
        dest.writeParcelable(this.image, flags);
        dest.writeString(this.url);
    }

    public long timestamp;//:1475116775440,
    public int type;
    public String text;
    public boolean state;//视频是否正在直播的状态
    public ImageEntity image;//图片
    public String url;//视频地址

    public ChatStudioMessageModel() {
    }

    public ChatStudioMessageModel(int type) {
        this.type = type;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public void setImage(ChatStudioMessageModel.ImageEntity image) {
        this.image = image;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    protected ChatStudioMessageModel(Parcel in) {
        this.timestamp = in.readLong();
        this.type = in.readInt();
        this.text = in.readString();
        this.state = in.readByte() != 0;
        this.image = in.readParcelable(ImageEntity.class.getClassLoader());
        this.url = in.readString();
    }

    /**
     * Parses a stored message and, on success, always marks it TYPE_NORMAL, unlike parse, which
     * picks the type from state. It returns null for a null message, empty content, a missing or
     * empty "message" field, or JSON that fails to parse. Example: content
     * {"message":"{\"text\":\"hi\"}"} gives text "hi" and the AVIMMessage's timestamp.
     */
    public static ChatStudioMessageModel parseHistory(AVIMMessage message) {
        ChatStudioMessageModel chatMessage = null;
        if(message == null || TextUtils.isEmpty(message.getContent())){
            return null;
        }
        String messageContent = message.getContent();
        if(TextUtils.isEmpty(messageContent)){
            return null;
        }
        try {
            // The content is parsed twice: first as an object to pull out the "message" field as a
            // string, then that string is parsed into this class, so the payload is JSON text
            // embedded in a JSON string.
            String messageSource = JSON.parseObject(messageContent).getString("message");
            if(TextUtils.isEmpty(messageSource)){
                return null;
            }
            chatMessage = JSON.parseObject(messageSource,ChatStudioMessageModel.class);
            // Any timestamp in the payload is overwritten by the AVIMMessage's own timestamp.
            chatMessage.setTimestamp(message.getTimestamp());
            chatMessage.setType(ChatStudioMessageModel.TYPE_NORMAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return chatMessage;
    }

    public static ChatStudioMessageModel parse(AVIMMessage message) {
        ChatStudioMessageModel chatMessage = null;
        if(message == null || TextUtils.isEmpty(message.getContent())){
            return null;
        }
        String messageContent = message.getContent();
        if(TextUtils.isEmpty(messageContent)){
            return null;
        }
        try {
            String messageSource = JSON.parseObject(messageContent).getString("message");
            if(TextUtils.isEmpty(messageSource)){
                return null;
            }
            chatMessage = JSON.parseObject(messageSource,ChatStudioMessageModel.class);
            chatMessage.setTimestamp(message.getTimestamp());
            // state true maps to TYPE_NORMAL and false to TYPE_LIVING; for example, a payload with
            // "state":false comes back with type 2.
            if(chatMessage.state){
                chatMessage.setType(ChatStudioMessageModel.TYPE_NORMAL);
            }else {
                chatMessage.setType(ChatStudioMessageModel.TYPE_LIVING);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return chatMessage;
    }

    /**
     * Image attached to a message: a URL, a width and height, and a type string. It is parcelled
     * inside the message through its own CREATOR.
     */
    public static class ImageEntity implements Parcelable {
        public String url;
        public int width;
        public int height;
        public String type;// "type": "png"

        public ImageEntity() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.url);
            dest.writeInt(this.width);
            dest.writeInt(this.height);
            dest.writeString(this.type);
        }

        protected ImageEntity(Parcel in) {
            this.url = in.readString();
            this.width = in.readInt();
            this.height = in.readInt();
            this.type = in.readString();
        }

        public static final Parcelable.Creator<ImageEntity> CREATOR = new Parcelable.Creator<ImageEntity>() {
            @Override
            public ImageEntity createFromParcel(Parcel source) {
                return new ImageEntity(source);
            }

            @Override
            public ImageEntity[] newArray(int size) {
                return new ImageEntity[size];
            }
        };
    }

    public static final Parcelable.Creator<ChatStudioMessageModel> CREATOR = new Parcelable.Creator<ChatStudioMessageModel>() {
        @Override
        public ChatStudioMessageModel createFromParcel(Parcel source) {
            return new ChatStudioMessageModel(source);
        }

        @Override
        public ChatStudioMessageModel[] newArray(int size) {
            return new ChatStudioMessageModel[size];
        }
    };
}
