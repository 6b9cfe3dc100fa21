package com.ralvador.lottery.entity;

import java.util.List;

public class CommentEntity {
    public UserEntity user;
    public CommentEntity quote;
    public boolean is_root;
    public int attachments_total;
    public List<AttachmentEntity> attachments;
    public int type;
    public int position;
    public int openStatus;
    public String content;
    public String created_at;
    public String id;
    public String up;
    public boolean agreed;
    public boolean recommend;

    public CommentEntity() {
    }

    public CommentEntity(int type, String content) {
        this.type = type;
        this.content = content;
    }

    public void setCommentType(int type) {
        this.type = type;
    }

    public List<AttachmentEntity> getAttachments() {
        return attachments;
    }

    public int getAttachments_total() {
        return attachments_total;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getId() {
        return id;
    }

    public CommentEntity getQuote() {
        return quote;
    }

    public int getType() {
        return type;
    }

    public String getUp() {
        return up;
    }

    public UserEntity getUser() {
        return user;
    }

    public boolean isAgreed() {
        return agreed;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setAgreed(boolean agreed) {
        this.agreed = agreed;
    }

    public void setAttachments(List<AttachmentEntity> attachments) {
        this.attachments = attachments;
    }

    public void setAttachments_total(int attachments_total) {
        this.attachments_total = attachments_total;
    }

    public void setUp(String up) {
        this.up = up;
    }
}
