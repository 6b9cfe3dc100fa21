package com.ralvador.lottery.entity;

public class WeiChatAccessTokenEntity {
    public String access_token;
    public String expires_in;
    public String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public String getOpenid() {
        return openid;
    }
}
