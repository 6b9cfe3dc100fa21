/*
 * UploadView subtype with no extra methods, taken by ArticleUploadPresenter.
 */
package com.ralvador.lottery.ui.base.create.article;

import com.ralvador.lottery.ui.base.create.UploadView;

public interface ArticleUploadView extends UploadView {
}
