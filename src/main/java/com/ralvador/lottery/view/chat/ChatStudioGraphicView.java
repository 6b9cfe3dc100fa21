/*
 * Standalone message row, outside the AbsChatTextView hierarchy, that shows an optional image, a
 * timestamp and optional linked text from a ChatStudioMessageModel. Views are looked up by fixed
 * ids once inflation finishes, and setupView hands all the binding to setupGifLayout. The image
 * width comes from mLimitWidth, which initLimitWidth measures after layout, or from a screen-based
 * default until then. The listener is passed only to the image layout, and clicks on the row
 * itself do nothing.
 */
package com.ralvador.lottery.view.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.model.ChatStudioMessageModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.DateUtil;
import com.ralvador.lottery.util.TextLinkUtil;
import com.ralvador.lottery.view.GifSimpleDraweeLayout;

public class ChatStudioGraphicView extends LinearLayout implements View.OnClickListener {

    private TextView mContentView;
    private TextView mTimeView;
    protected GifSimpleDraweeLayout mGifSimpleDraweeLayout;
    /**
     * A static field of this class, separate from the one in AbsChatGraphicView but computed the
     * same way: 70% of the screen width, set on the first initView.
     */
    protected static int sDefaultWidth;
    private IChatViewListener mIChatViewListener;
    /**
     * Stays 0 until initLimitWidth reads a positive measured width.
     */
    private int mLimitWidth;

    public ChatStudioGraphicView(Context context) {
        this(context, null);
    }

    public ChatStudioGraphicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatStudioGraphicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    protected void initView() {
        if (sDefaultWidth == 0) {
            int width = getResources().getDisplayMetrics().widthPixels;
            sDefaultWidth = (int) (width * 0.7);
        }
        mGifSimpleDraweeLayout = (GifSimpleDraweeLayout) findViewById(R.id.simple_gif_layout);
        mContentView = (TextView) findViewById(R.id.content);
        mTimeView = (TextView) findViewById(R.id.time);
    }

    @Override
    public void onClick(View v) {

    }

    public void setupView(ChatStudioMessageModel messageModel) {
        setupGifLayout(messageModel);
    }

    public void setChatViewlistener(IChatViewListener mIChatViewListener) {
        this.mIChatViewListener = mIChatViewListener;
    }

    public void setupGifLayout(ChatStudioMessageModel messageModel) {
        ChatStudioMessageModel.ImageEntity imageEntity = messageModel.image;
        if (imageEntity != null && !TextUtils.isEmpty(imageEntity.url)) {
            mGifSimpleDraweeLayout.setVisibility(View.VISIBLE);
            mGifSimpleDraweeLayout.setIChatGraphicViewListener(mIChatViewListener);
            int imageWidth = mLimitWidth;
            if (imageWidth == 0) {
                imageWidth = sDefaultWidth;
            }
            // A type of gif in any case marks an animated image; failing that, a URL ending in gif
            // (case-insensitively) does too, so a null type with the URL x.GIF counts.
            boolean isGifImage = isGifImage(imageEntity.type);
            if (!isGifImage) {
                isGifImage = imageEntity.url.toLowerCase().endsWith("gif");
            }
            mGifSimpleDraweeLayout.setupView(imageEntity.url, imageWidth, getImageHeight(imageEntity, imageWidth), isGifImage);
            // The cast requires the image layout's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mGifSimpleDraweeLayout.getLayoutParams();
            if (layoutParams == null) {
                return;
            }
            if (TextUtils.isEmpty(messageModel.text)) {
                layoutParams.topMargin = 0;
            } else {
                layoutParams.topMargin = CommonUtils.dip2px(getContext(), 10);
            }
            mGifSimpleDraweeLayout.setLayoutParams(layoutParams);
        } else {
            mGifSimpleDraweeLayout.setVisibility(View.GONE);
        }
        mTimeView.setText(DateUtil.formatLocalTimestamp(messageModel.timestamp));
        if (!TextUtils.isEmpty(messageModel.text)) {

            mContentView.setVisibility(VISIBLE);
            TextLinkUtil.setLinkedTextWithScheme(getContext(), mContentView, messageModel.text.trim());
        } else {
            // Clearing the text as well as hiding it means a reused view keeps no earlier text.
            mContentView.setText("");
            mContentView.setVisibility(GONE);
        }
    }

    private boolean isGifImage(String type) {
        return !TextUtils.isEmpty(type) && type.equalsIgnoreCase("gif");
    }

    private int getImageHeight(ChatStudioMessageModel.ImageEntity imageEntity, int limitWidth) {
        // Keeps the aspect ratio with integer truncation: a 200x100 image at width 600 gets
        // 100*600/200 = 300.
        return imageEntity.height * limitWidth / imageEntity.width;
    }

    /**
     * Measures the image layout's width after the next layout pass by posting to the view's queue.
     * When the posted task finds a positive width, it stores it and runs callback, so the caller
     * can rebind at the real width. A zero measurement leaves mLimitWidth at 0, so a later call
     * retries. Calls made after a width is known do nothing and never run callback.
     */
    public void initLimitWidth(final Runnable callback) {
        if (mLimitWidth <= 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside run because several posts may be queued before the
                    // first one stores the width.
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
