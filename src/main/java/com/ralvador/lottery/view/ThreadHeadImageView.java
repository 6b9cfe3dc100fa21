package com.ralvador.lottery.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvador.lottery.R;
import com.ralvador.lottery.entity.AttachmentEntity;

/**
 * Picture of a post, as wide as the view and as high as its proportions ask. A GIF first shows
 * its still picture with a play mark: a tap plays it (and tells the listener, so that the other
 * pictures stop); any other tap goes to the listener to show the picture large.
 */
public class ThreadHeadImageView extends FrameLayout implements View.OnClickListener {

    public interface ThreadHeadImageViewListener {
        void onViewClicked(AttachmentEntity entity, int index);

        void onGifPlaying(AttachmentEntity entity, int index);
    }

    private final ImageView mImageView;
    private final ImageView mPlayView;
    private AttachmentEntity mEntity;
    private int mIndex;
    private boolean mGif;
    private boolean mPlaying;
    private ThreadHeadImageViewListener mListener;

    public ThreadHeadImageView(Context context) {
        this(context, null);
    }

    public ThreadHeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPlayView = new ImageView(context);
        mPlayView.setImageResource(R.drawable.btn_play_gif);
        mPlayView.setVisibility(GONE);
        addView(mPlayView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(this);
    }

    public void setListener(ThreadHeadImageViewListener listener) {
        mListener = listener;
    }

    public void setupView(AttachmentEntity entity, int index) {
        mEntity = entity;
        mIndex = index;
        String url = entity.getUrl();
        mGif = (entity.getMime() != null && entity.getMime().contains("gif")) || (url != null && url.toLowerCase().endsWith(".gif"));
        mPlaying = false;
        showStill();
        requestLayout();
    }

    private static String firstOf(String... urls) {
        for (String u : urls) if (!TextUtils.isEmpty(u)) return u;
        return null;
    }

    private void showStill() {
        String still = mGif ? firstOf(mEntity.static_url, mEntity.getThumb(), mEntity.getLarge(), mEntity.getUrl())
                : firstOf(mEntity.getLarge(), mEntity.getUrl(), mEntity.getThumb());
        mPlayView.setVisibility(mGif ? VISIBLE : GONE);
        display(still);
    }

    private void display(String url) {
        mImageView.setImageResource(R.drawable.pic_empty);
        if (url != null && ImageLoader.getInstance().isInited()) ImageLoader.getInstance().displayImage(url, mImageView);
    }

    /** Stops a playing GIF, back to its still picture. */
    public void stopGifPlay() {
        if (mPlaying) {
            mPlaying = false;
            showStill();
        }
    }

    @Override
    public void onClick(View v) {
        if (mEntity == null) return;
        if (mGif && !mPlaying) {
            mPlaying = true;
            mPlayView.setVisibility(GONE);
            display(mEntity.getUrl());
            if (mListener != null) mListener.onGifPlaying(mEntity, mIndex);
        } else if (mListener != null) {
            mListener.onViewClicked(mEntity, mIndex);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mEntity != null && mEntity.getWidth() > 0 && mEntity.getHeight() > 0
                && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((long) width * mEntity.getHeight() / mEntity.getWidth()), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
