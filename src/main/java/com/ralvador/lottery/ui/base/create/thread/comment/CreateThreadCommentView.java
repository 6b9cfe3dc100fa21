/*
 * View contract for the comment screen, adding nothing to UploadView.
 */
package com.ralvador.lottery.ui.base.create.thread.comment;

import com.ralvador.lottery.ui.base.create.UploadView;

public interface CreateThreadCommentView extends UploadView {

}
