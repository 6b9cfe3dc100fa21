package com.ralvador.lottery.entity;

import com.ralvador.lottery.model.JsonParcelable;

import java.io.Serializable;

public class ErrorEntity extends JsonParcelable implements Serializable {
    public int errCode;
    public String message;
    public ParamsEntity params;

    public int getErrCode() {
        return errCode;
    }

    public String getMessage() {
        return message;
    }

    public ParamsEntity getParams() {
        return params;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static final Creator<ErrorEntity> CREATOR = new JsonCreator<ErrorEntity>(ErrorEntity.class);

    public static class ParamsEntity implements Serializable {
        public String avatar;
        public String nickname;

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
