package com.ralvador.lottery.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.ralvador.lottery.entity.UserEntity;

public class MessageModel {
    public int type;
    public int sendStatus;
    public int emojiType;
    public int medal;
    public long timestamp;
    public ImageEntity image;
    public String userName;
    public String avatar;
    public String gender;
    public String message;
    public String uuid;
    public String udid;

    public MessageModel() {
    }

    public MessageModel(long timestamp, int type, String uuid) {
        this.timestamp = timestamp;
        this.type = type;
        this.uuid = uuid;
    }

    public MessageModel(UserEntity user, String message, String uuid) {
        if (user != null) {
            this.userName = user.getUsername();
            this.avatar = user.getAvatar();
            this.gender = user.getGender();
            this.medal = user.getMedal_id();
        }
        this.message = message;
        this.uuid = uuid;
    }

    /** The content of a chat message: this model as JSON under the key "message". */
    public String generateMessage() {
        JSONObject content = new JSONObject();
        content.put("message", JSON.toJSONString(this));
        return content.toJSONString();
    }

    private static MessageModel fromContent(AVIMMessage msg) {
        if (msg == null || msg.getContent() == null) {
            return null;
        }
        try {
            String source = JSON.parseObject(msg.getContent()).getString("message");
            return source == null ? null : JSON.parseObject(source, MessageModel.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static MessageModel parse(AVIMMessage msg) {
        MessageModel model = fromContent(msg);
        if (model != null) {
            model.timestamp = msg.getTimestamp();
        }
        return model;
    }

    public static MessageModel parse(AVIMMessage msg, int sendStatus) {
        MessageModel model = parse(msg);
        if (model != null) {
            model.sendStatus = sendStatus;
        }
        return model;
    }

    /** The time the sender stamped on the message before sending it, 0 if none. */
    public static long getLocalTimestamp(AVIMMessage msg) {
        MessageModel model = fromContent(msg);
        return model == null ? 0 : model.timestamp;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setEmojiType(int emojiType) {
        this.emojiType = emojiType;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static class ImageEntity {
        public int width;
        public int height;
        public String type;
        public String url;
    }
}
