/*
 * Chat bubble that shows a message either as a single emoji image or as plain text, never both.
 * setupView fills the name and avatar through the base helpers, then asks setupEmojiView whether
 * the message converts to an emoji file. If it does, the text view is hidden; otherwise the text
 * is shown. Subclasses supply the emoji view id, and taps on the emoji image are reported as
 * content clicks with the bound message.
 */
package com.ralvador.lottery.view.chat;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.model.MessageModel;
import com.facebook.drawee.view.SimpleDraweeView;

public abstract class AbsChatEmojiView extends AbsChatTextView {
    protected SimpleDraweeView mEmojiView;

    public AbsChatEmojiView(Context context) {
        this(context, null);
    }

    public AbsChatEmojiView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsChatEmojiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        super.initView();
        // Runs after the base lookups, so getEmojiViewResId must name a view in the inflated
        // layout or the listener call below fails.
        mEmojiView = (SimpleDraweeView) findViewById(getEmojiViewResId());
        mEmojiView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == getEmojiViewResId() && mIChatViewListener != null) {
            mIChatViewListener.onContentClicked(v, mMessageModel);
        }
    }

    @Override
    public void setupView(MessageModel messageModel) {
        if (messageModel != null) {
            this.mMessageModel = messageModel;
            setupUserName(messageModel);
            setupHead(messageModel.avatar);
            boolean isEmoji = setupEmojiView(messageModel.message);
            if (isEmoji) {
                mContentTextView.setVisibility(GONE);
            } else {
                setupContent(messageModel.message);
                mContentTextView.setVisibility(VISIBLE);
            }
        }
    }

    public boolean setupEmojiView(String url) {
        boolean isEmoji = false;
        url = BaseApplication.convertEmojiText(url);
        if (!TextUtils.isEmpty(url)) {
            mEmojiView.setImageURI(Uri.parse("file://" + url));
            mEmojiView.setVisibility(VISIBLE);
            isEmoji = true;
        } else {
            mEmojiView.setVisibility(GONE);
        }
        return isEmoji;
    }

    @Override
    public void setupContent(String content) {
        if (mContentTextView != null) {
            mContentTextView.setText(content);
        }
    }

    public abstract int getEmojiViewResId();
}
