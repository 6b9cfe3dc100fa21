package com.ralvador.lottery.model;

public class ShareFeedbackModel extends JsonParcelable {
    public int api;
    public String id;
    public String platform;
    public String status;
    public String timestamp;
    public String type;

    public void setApi(int api) {
        this.api = api;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(String type) {
        this.type = type;
    }

    public static final Creator<ShareFeedbackModel> CREATOR = new JsonCreator<ShareFeedbackModel>(ShareFeedbackModel.class);
}
