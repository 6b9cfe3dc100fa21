package com.ralvador.lottery.entity;

import com.ralvador.lottery.model.SerialParcelable;

public class SocialsEntity extends SerialParcelable {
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

    public static final Creator<SocialsEntity> CREATOR = new SerialCreator<SocialsEntity>(SocialsEntity.class);
}
