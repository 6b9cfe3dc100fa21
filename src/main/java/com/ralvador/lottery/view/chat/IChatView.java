/*
 * Contract for chat rows that bind a MessageModel and accept a click listener.
 */
package com.ralvador.lottery.view.chat;

import com.ralvador.lottery.model.MessageModel;

public interface IChatView {
    public void setupView(MessageModel messageModel);
    public void setChatViewListener(IChatViewListener chatViewListener);
}
