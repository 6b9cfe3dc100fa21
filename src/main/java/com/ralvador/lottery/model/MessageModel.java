package com.ralvador.lottery.model;

public class MessageModel {
    public int type;
    public int sendStatus;
    public int emojiType;
    public int medal;
    public long timestamp;
    public ImageEntity image;
    public String avatar;
    public String gender;
    public String message;
    public String udid;
    public String userName;
    public String uuid;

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
    }
}
