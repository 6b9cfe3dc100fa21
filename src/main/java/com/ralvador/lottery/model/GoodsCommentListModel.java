package com.ralvador.lottery.model;

import com.ralvador.lottery.entity.CommentEntity;
import java.io.Serializable;
import java.util.List;

public class GoodsCommentListModel {
    public List<CommentEntity> list;
    public int total;
    public boolean can_reply;
    public String next;

    public List<CommentEntity> getList() {
        return list;
    }

    public String getNext() {
        return next;
    }

    public int getTotal() {
        return total;
    }

    public boolean isCan_reply() {
        return can_reply;
    }

    public static class CommentEntity implements Serializable {
    }

    public static class PicturesEntity implements Serializable {
    }
}
