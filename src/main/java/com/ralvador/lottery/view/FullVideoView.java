package com.ralvador.lottery.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ralvador.lottery.util.LogUtil;

public class FullVideoView extends TextureVideoView {

    private static final String tag = "FullVideoView";

    /**
     * 视频文件的宽
     */
    private int videoWidth;
    /**
     * 视频文件的高
     */
    private int videoHeight;

    public FullVideoView(Context context) {
        super(context);
    }

    public FullVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        // keep the video's aspect ratio within the available space
        if (videoWidth > 0 && videoHeight > 0) {
            if(videoWidth * height  > videoHeight * width ) {
                height = videoHeight * width / videoWidth;
            } else if(videoWidth * height  < videoHeight * width) {
                width = videoWidth * height /videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int mVideoWidth) {
        LogUtil.logDebug(tag, "setVideoWidth:" + mVideoWidth);
        this.videoWidth = mVideoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int height) {
        LogUtil.logDebug(tag, "setVideoHeight:" + height);
        this.videoHeight = height;
    }
}
