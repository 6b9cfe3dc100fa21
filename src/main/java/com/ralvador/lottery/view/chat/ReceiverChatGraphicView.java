/*
 * Image-and-text bubble for messages from other users. It supplies the layout ids, takes its text
 * colour and background from the receiver medal tables, and keeps its own image width limit. Until
 * initLimitWidth measures the image layout, getImageLimitWidth returns 0 and AbsChatGraphicView
 * falls back to its screen-based default width.
 */
package com.ralvador.lottery.view.chat;

import android.content.Context;
import android.util.AttributeSet;

import com.ralvador.lottery.R;
import com.ralvador.lottery.model.MessageModel;

public class ReceiverChatGraphicView extends AbsChatGraphicView {
    /**
     * Per-instance width, unlike the static default in the base class; 0 until measured.
     */
    private int mLimitWidth;

    public ReceiverChatGraphicView(Context context) {
        this(context, null);
    }

    public ReceiverChatGraphicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReceiverChatGraphicView(Context context, AttributeSet attrs, int defStyleAttr) {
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
    public int getSimpleDraweeViewResId() {
        return R.id.simple_gif_layout;
    }

    @Override
    public int getContentLayoutResId() {
        return R.id.content_layout;
    }

    @Override
    public int getImageLimitWidth() {
        return mLimitWidth;
    }

    @Override
    public int getContentTextViewColor(MessageModel messageModel) {
        return getReceiverContentTextViewColor(messageModel.medal);
    }

    @Override
    public int getContentViewBackground(MessageModel messageModel) {
        return getReceiverContentViewBackground(messageModel.medal);
    }

    /**
     * Posts a measurement of the image layout to run after layout. A positive width is stored and
     * callback runs once, so the caller can rebind the message at that width. A zero result keeps
     * the limit unset for a later retry, and calls made after it is set do nothing.
     */
    public void initLimitWidth(final Runnable callback) {
        if (mLimitWidth <= 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Keeps several queued posts from each storing the width and running the
                    // callback.
                    if (mLimitWidth <= 0) {
                        mLimitWidth = mGifSimpleDraweeLayout.getMeasuredWidth();
                        if (mLimitWidth > 0) {
                            callback.run();
                        }
                    }
                }
            });
        }
    }
}
