/*
 * Presenter for the comment screen; it only passes the context and view on to UploadPresenter.
 */
package com.ralvador.lottery.ui.base.create.thread.comment;

import android.content.Context;

import com.ralvador.lottery.ui.base.create.UploadPresenter;

public class CreateThreadCommentPresenter extends UploadPresenter {

	public CreateThreadCommentPresenter(Context context, CreateThreadCommentView view) {
		super(context, view);
	}
}
