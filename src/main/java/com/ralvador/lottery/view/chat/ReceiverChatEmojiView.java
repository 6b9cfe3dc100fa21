/*
 * Emoji-or-text bubble for messages from other users, binding the shared emoji layout ids for the
 * name, avatar, text and emoji image. Its text colour and background come from the receiver medal
 * tables in AbsChatTextView, keyed by the message's medal level; medal 1, for example, maps to
 * chat_v_btn and 0xFF555555.
 */
package com.ralvador.lottery.view.chat;

import android.content.Context;
import android.util.AttributeSet;

import com.ralvador.lottery.R;
import com.ralvador.lottery.model.MessageModel;

public class ReceiverChatEmojiView extends AbsChatEmojiView {
    public ReceiverChatEmojiView(Context context) {
        this(context, null);
    }

    public ReceiverChatEmojiView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReceiverChatEmojiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getContentTextViewResId() {
        return R.id.message_content;
    }

    @Override
    public int getUserNameTextViewResId() {
        return R.id.name;
    }

    @Override
    public int getHeadImageViewResId() {
        return R.id.head;
    }

    @Override
    public int getEmojiViewResId() {
        return R.id.sdv_big_expression;
    }

    @Override
    public int getContentTextViewColor(MessageModel messageModel) {
        return getReceiverContentTextViewColor(messageModel.medal);
    }

    @Override
    public int getContentViewBackground(MessageModel messageModel) {
        return getReceiverContentViewBackground(messageModel.medal);
    }
}
