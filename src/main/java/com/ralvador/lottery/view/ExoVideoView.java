package com.ralvador.lottery.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * 直播/点播播放控件：内含一个 FullVideoView，经系统 MediaPlayer 播放，
 * 把缓冲、出错、完成等状态转成 LiveVideoViewCallback 的代码
 */
public class ExoVideoView extends LiveVideoView implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    private final FullVideoView mVideoView;
    private boolean mBuffering;

    public ExoVideoView(Context context) {
        this(context, null);
    }

    public ExoVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVideoView = new FullVideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnCompletionListener(this);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mVideoView.setVideoWidth(mp.getVideoWidth());
        mVideoView.setVideoHeight(mp.getVideoHeight());
        mVideoView.requestLayout();
        if (callback != null) callback.onPrepared();
        mVideoView.start();
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        int code;
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                mBuffering = true;
                code = 18;
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                mBuffering = false;
                code = 17;
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                code = 19;
                break;
            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                code = 16;
                break;
            default:
                return false;
        }
        if (callback != null) callback.onInfo(code);
        return true;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mBuffering = false;
        if (callback != null) {
            callback.onError(what == MediaPlayer.MEDIA_ERROR_SERVER_DIED ? 1 : what == MediaPlayer.MEDIA_ERROR_UNKNOWN ? 2 : 3);
        }
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (callback != null) callback.onCompletion();
    }

    @Override
    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    @Override
    public void start() {
        mVideoView.start();
    }

    @Override
    public void start(boolean isUserOption) {
        mVideoView.start();
    }

    @Override
    public void pause() {
        mVideoView.pause();
    }

    @Override
    public void pause(boolean isUserOption) {
        mVideoView.pause();
    }

    @Override
    public void play(String url) {
        setIsRestart(true);
        mBuffering = false;
        mVideoView.setVideoURI(Uri.parse(url), getHeaders());
    }

    @Override
    public void suspend() {
        mVideoView.suspend();
    }

    @Override
    public boolean isBuffering() {
        return mBuffering;
    }

    @Override
    public void seekTo(long time) {
        mVideoView.seekTo((int) time);
    }

    @Override
    public long getDuration() {
        return mVideoView.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return mVideoView.getCurrentPosition();
    }

    @Override
    public void setKeepScreenOn(boolean on) {
        super.setKeepScreenOn(on);
        mVideoView.setKeepScreenOn(on);
    }
}
