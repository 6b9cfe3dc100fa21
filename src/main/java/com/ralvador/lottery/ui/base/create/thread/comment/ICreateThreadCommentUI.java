/*
 * Adds no members; the upload-form contract again under another type.
 */
package com.ralvador.lottery.ui.base.create.thread.comment;

import com.ralvador.lottery.ui.base.create.ICreateActivityUI;

public interface ICreateThreadCommentUI extends ICreateActivityUI {
}
