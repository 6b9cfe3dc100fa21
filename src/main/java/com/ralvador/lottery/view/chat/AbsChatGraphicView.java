/*
 * Chat bubble that adds an optional image below the text content. The base class binds the name,
 * avatar, text and colours, and setupGifLayout then shows the image scaled to a width limit,
 * hiding it when the message has no image URL. Subclasses supply the view ids and the width limit,
 * returning 0 to fall back to a shared default. Taps on the whole content layout are reported as
 * content clicks, and that layout also receives the bubble background.
 */
package com.ralvador.lottery.view.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ralvador.lottery.model.MessageModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.GifSimpleDraweeLayout;

public abstract class AbsChatGraphicView extends AbsChatTextView {
    protected GifSimpleDraweeLayout mGifSimpleDraweeLayout;
    /**
     * Shared by every instance of this class and computed once, on the first initView, as 70% of
     * the screen width; a 1080-pixel-wide screen gives 756.
     */
    protected static int sDefaultWidth;
    protected View mContentLayout;

    public AbsChatGraphicView(Context context) {
        super(context);
    }

    public AbsChatGraphicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsChatGraphicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        super.initView();
        if (sDefaultWidth == 0) {
            int width = getResources().getDisplayMetrics().widthPixels;
            sDefaultWidth = (int) (width * 0.7);
        }
        mGifSimpleDraweeLayout = (GifSimpleDraweeLayout) findViewById(getSimpleDraweeViewResId());
        mContentLayout = findViewById(getContentLayoutResId());
        mContentLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == getContentLayoutResId() && mIChatViewListener != null) {
            mIChatViewListener.onContentClicked(v, mMessageModel);
        }
    }

    @Override
    public void setupView(MessageModel messageModel) {
        super.setupView(messageModel);
        setupGifLayout(messageModel);
    }

    public void setupGifLayout(MessageModel messageModel) {
        MessageModel.ImageEntity imageEntity = messageModel.image;
        if (imageEntity != null && !TextUtils.isEmpty(imageEntity.url)) {
            mGifSimpleDraweeLayout.setVisibility(View.VISIBLE);
            mGifSimpleDraweeLayout.setIChatGraphicViewListener(mIChatViewListener);
            // The subclass limit wins when it is non-zero; otherwise the shared default is used.
            int imageWidth = getImageLimitWidth();
            if (imageWidth == 0) {
                imageWidth = sDefaultWidth;
            }
            // The height keeps the image's aspect ratio, with integer truncation: a 400x300 image
            // at width 756 gets 300*756/400 = 567.
            mGifSimpleDraweeLayout.setupView(imageEntity.url, imageWidth, getImageHeight(imageEntity, imageWidth), isGifImage(imageEntity.type));
            // The cast requires the image layout's parent to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mGifSimpleDraweeLayout.getLayoutParams();
            if (layoutParams != null) {
                // The 10dp gap separates the image from the text only when there is text above it.
                if (TextUtils.isEmpty(messageModel.message)) {
                    layoutParams.topMargin = 0;
                } else {
                    layoutParams.topMargin = CommonUtils.dip2px(getContext(), 10);
                }
                mGifSimpleDraweeLayout.setLayoutParams(layoutParams);
            }
        } else {
            mGifSimpleDraweeLayout.setVisibility(View.GONE);
        }
    }

    private boolean isGifImage(String type) {
        // Only the declared type decides here, compared case-insensitively; the URL is not
        // inspected.
        return !TextUtils.isEmpty(type) && type.equalsIgnoreCase("gif");
    }

    private int getImageHeight(MessageModel.ImageEntity imageEntity, int limitWidth) {
        return imageEntity.height * limitWidth / imageEntity.width;
    }

    @Override
    public View getContentLayout() {
        return mContentLayout;
    }

    public abstract int getSimpleDraweeViewResId();

    public abstract int getContentLayoutResId();

    public abstract int getImageLimitWidth();
}
