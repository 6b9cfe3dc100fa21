package com.ralvador.lottery.entity;

public class WeiChatAccessTokenEntity {
    public int expires_in;
    public String access_token;
    public String openid;

    public String getAccess_token() {
        return access_token;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public String getOpenid() {
        return openid;
    }
}
