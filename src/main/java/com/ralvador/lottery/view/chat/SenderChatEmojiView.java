/*
 * Emoji-or-text bubble for the user's own messages. It adds a failure mark that setupView shows or
 * hides from the message's send status after the base binding, and it lets a caller attach a click
 * handler to that mark. Its colour and background are fixed rather than based on medals.
 */
package com.ralvador.lottery.view.chat;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.model.MessageModel;

public class SenderChatEmojiView extends AbsChatEmojiView {
    /**
     * Found in initView, so setSendFailed and setupView need inflation to have finished first.
     */
    private ImageView mFailedImageView;

    public SenderChatEmojiView(Context context) {
        this(context, null);
    }

    public SenderChatEmojiView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SenderChatEmojiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        super.initView();
        mFailedImageView = (ImageView) findViewById(R.id.failed_mark);
    }

    @Override
    public void setupView(MessageModel messageModel) {
        super.setupView(messageModel);
        // send status 2 marks a failed send
        setSendFailed(messageModel.getSendStatus() == 2);
    }

    public void setSendFailed(boolean isFailed) {
        mFailedImageView.setVisibility(isFailed ? View.VISIBLE : View.GONE);
    }

    /**
     * The null check lets this be called before inflation without failing, but the listener is not
     * kept in that case.
     */
    public void setFailedImageViewCLickListener(OnClickListener onClickListener) {
        if (mFailedImageView != null) {
            mFailedImageView.setOnClickListener(onClickListener);
        }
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
        // White text and the chat_self_btn drawable for every message, whatever its medal.
        return Color.WHITE;
    }

    @Override
    public int getContentViewBackground(MessageModel messageModel) {
        return R.drawable.chat_self_btn;
    }
}
