package com.ralvador.lottery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频播放控件的基类：播放、暂停、跳转等由子类（NativeVideoView、ExoVideoView）实现，
 * 播放器的状态通过 LiveVideoViewCallback 通知出去
 */
public abstract class LiveVideoView extends FrameLayout {

    protected LiveVideoViewCallback callback;
    private Map<String, String> mHeaders;
    private boolean mIsRestart;

    public LiveVideoView(Context context) {
        super(context);
    }

    public LiveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLiveVideoViewCallback(LiveVideoViewCallback callback) {
        this.callback = callback;
    }

    public void addHeader(String key, String value) {
        if (mHeaders == null) {
            mHeaders = new HashMap<>();
        }
        mHeaders.put(key, value);
    }

    /** 请求视频时附带的 HTTP 头，没有时为 null */
    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public boolean isRestart() {
        return mIsRestart;
    }

    public void setIsRestart(boolean restart) {
        mIsRestart = restart;
    }

    public abstract boolean isPlaying();

    public abstract void start();

    public abstract void start(boolean isUserOption);

    public abstract void pause();

    public abstract void pause(boolean isUserOption);

    public abstract void play(String url);

    public abstract void suspend();

    public abstract boolean isBuffering();

    public abstract void seekTo(long time);

    public abstract long getDuration();

    public abstract int getCurrentPosition();

    /**
     * 播放器状态：onInfo 的 16 不可拖动、17 缓冲结束、18 开始缓冲、19 开始渲染；
     * onError 的 1 服务断开、2 未知错误、3 无法播放
     */
    public interface LiveVideoViewCallback {
        void onPrepared();

        void onError(int what);

        void onInfo(int what);

        void onCompletion();
    }
}
