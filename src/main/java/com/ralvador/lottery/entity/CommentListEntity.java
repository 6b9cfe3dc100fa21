package com.ralvador.lottery.entity;

import com.ralvador.lottery.model.ArticleCommentModel;

import java.util.List;

public class CommentListEntity {
    public List<CommentEntity> comments;
    public List<CommentEntity> recommends;
    public int total;
    public ArticleCommentModel article;
    public PendantEntity pendant;
    public String next;
    public String prev;
    public String title;

    public List<CommentEntity> getComments() {
        return comments;
    }

    public List<CommentEntity> getRecommends() {
        return recommends;
    }

    public int getTotal() {
        return total;
    }
}
