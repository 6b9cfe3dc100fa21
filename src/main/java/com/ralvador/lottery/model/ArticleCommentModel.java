package com.ralvador.lottery.model;

public class ArticleCommentModel {
    public String thumb;

    public String getThumb() {
        return thumb;
    }
}
