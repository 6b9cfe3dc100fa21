/*
 * Renders a plain-text chat bubble for a message the local user sent, giving the base class its
 * view ids, white text and the self bubble background, and adding a failure mark. setupView fills
 * the shared views first, then toggles the mark from the send status.
 */
package com.ralvador.lottery.view.chat;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.model.MessageModel;

public class SenderChatTextView extends AbsChatTextView {
    private ImageView mFailedImageView;

    public SenderChatTextView(Context context) {
        this(context, null);
    }

    public SenderChatTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SenderChatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        super.initView();
        mFailedImageView = (ImageView) findViewById(R.id.failed_mark);
    }

    @Override
    public void setupView(MessageModel model) {
        super.setupView(model);
        // send status 2 means the message failed to send
        setSendFailed(model.getSendStatus() == 2);
    }

    public void setSendFailed(boolean sendFailed) {
        // GONE rather than INVISIBLE, so a message that did not fail leaves no blank space where
        // the mark would be.
        mFailedImageView.setVisibility(sendFailed ? View.VISIBLE : View.GONE);
    }

    /**
     * The null check means a listener passed before initView has found the mark is dropped rather
     * than stored.
     */
    public void setFailedImageViewCLickListener(View.OnClickListener listener) {
        if (mFailedImageView != null) {
            mFailedImageView.setOnClickListener(listener);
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
    public int getContentTextViewColor(MessageModel model) {
        return Color.WHITE;
    }

    @Override
    public int getContentViewBackground(MessageModel model) {
        return R.drawable.chat_self_btn;
    }

}
