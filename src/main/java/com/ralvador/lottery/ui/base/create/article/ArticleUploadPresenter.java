/*
 * UploadPresenter whose constructor accepts only an ArticleUploadView; it adds no behavior of its
 * own.
 */
package com.ralvador.lottery.ui.base.create.article;

import android.content.Context;

import com.ralvador.lottery.ui.base.create.UploadPresenter;

public class ArticleUploadPresenter extends UploadPresenter {


    public ArticleUploadPresenter(Context context, ArticleUploadView view) {
        super(context, view);
    }
}
