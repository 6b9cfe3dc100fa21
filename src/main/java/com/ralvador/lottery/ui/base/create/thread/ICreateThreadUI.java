/*
 * Adds no members; gives the upload-form contract a separate type here.
 */
package com.ralvador.lottery.ui.base.create.thread;

import com.ralvador.lottery.ui.base.create.ICreateActivityUI;

public interface ICreateThreadUI extends ICreateActivityUI {
}
