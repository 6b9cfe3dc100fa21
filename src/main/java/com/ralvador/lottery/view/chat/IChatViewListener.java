/*
 * Callbacks for taps on chat rows: on the avatar or name, on the message content, and on an image.
 * The nested class implements all three as no-ops, so a caller can subclass it and override only
 * the callbacks it needs.
 */
package com.ralvador.lottery.view.chat;

import android.view.View;

import com.ralvador.lottery.model.MessageModel;

public interface IChatViewListener extends IChatGraphicViewListener {
    public void onHeadClicked(View v, MessageModel messageModel);

    public void onContentClicked(View v, MessageModel messageModel);

    public static class BaseChatViewListeer implements IChatViewListener {
        @Override
        public void onHeadClicked(View v, MessageModel messageModel) {
        }

        @Override
        public void onContentClicked(View v, MessageModel messageModel) {
        }

        @Override
        public void onImageClicked(View v, String filePath) {
        }
    }
}
