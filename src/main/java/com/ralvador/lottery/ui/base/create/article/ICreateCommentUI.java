/*
 * Adds no members; reuses the upload-form contract under its own type.
 */
package com.ralvador.lottery.ui.base.create.article;

import com.ralvador.lottery.ui.base.create.ICreateActivityUI;

public interface ICreateCommentUI extends ICreateActivityUI {
}
