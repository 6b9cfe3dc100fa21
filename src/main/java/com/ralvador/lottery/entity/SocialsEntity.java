package com.ralvador.lottery.entity;

import com.ralvador.lottery.model.JsonParcelable;

import java.io.Serializable;

public class SocialsEntity extends JsonParcelable implements Serializable {
    public String nickname;
    public String avatar;

    public String getNickname() {
        return nickname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public static final Creator<SocialsEntity> CREATOR = new JsonCreator<SocialsEntity>(SocialsEntity.class);
}
