package com.ralvador.lottery.entity;

import com.ralvador.lottery.model.JsonParcelable;

public class ReplyEntity extends JsonParcelable {
    public static final Creator<ReplyEntity> CREATOR = new JsonCreator<ReplyEntity>(ReplyEntity.class);
}
