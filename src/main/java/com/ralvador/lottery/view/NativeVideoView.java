/*
 * Shows video through a `FullVideoView` found in the inflated layout and turns `MediaPlayer`
 * events into numeric codes for the inherited `callback`. `onFinishInflate` wires the error,
 * completion and prepared listeners. Preparation leads to `play(MediaPlayer)`, which starts
 * playback and only then adds the info listener. `isUserOption` is set by the `start` and `pause`
 * overloads and read by the info listener. `play(String)` loads a URL and passes the request
 * headers by one of two paths, chosen by API level.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.util.LogUtil;

import java.lang.reflect.Field;

public class NativeVideoView extends LiveVideoView {
    private static String tag = NativeVideoView.class.getSimpleName();
    /**
     * Set by `start(boolean)` and `pause(boolean)` and cleared by their no-argument forms; while
     * true, the buffering-end event is not reported to the callback.
     */
    private boolean isUserOption;

    /**
     * Stays null until `onFinishInflate` runs; most public methods check for null, but `seekTo`,
     * `getDuration` and `getCurrentPosition` assume inflation has already happened.
     */
    FullVideoView mVideoView;

    public NativeVideoView(Context context) {
        super(context);
    }

    public NativeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must hold a `FullVideoView` with id `video_view`, or the cast or the listener
        // calls below throw.
        mVideoView = (FullVideoView) findViewById(R.id.video_view);
        mVideoView.setOnErrorListener(mOnErrorListener);
        mVideoView.setOnCompletionListener(mOnCompletionListener);
        mVideoView.setOnPreparedListener(mOnPreparedListener);
    }

    /**
     * Turns the player's error `what` into the callback's codes: `MEDIA_ERROR_UNKNOWN` becomes 2,
     * `MEDIA_ERROR_SERVER_DIED` becomes 1 and 800 becomes 3; any other value is only logged.
     */
    private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            LogUtil.logError(tag, "MediaPlayer.OnErrorListener:" + what + "     " + extra);
            switch (what) {
                case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                    if (callback != null) callback.onError(2);
                    break;
                case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                    if (callback != null) callback.onError(1);
                    break;
                case 800:
                    if (callback != null) callback.onError(3);
                    break;
            }
            // Returning true marks the error as handled, so `MediaPlayer` does not also fire the
            // completion listener for it.
            return true;
        }
    };

    private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (callback != null) callback.onCompletion();
        }
    };

    /**
     * Installed only from `play(MediaPlayer)`, so info events before preparation finishes are not
     * forwarded.
     */
    private MediaPlayer.OnInfoListener mOnInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            boolean result = true;
            switch (what) {
                // Rendering start reports 19 and then falls into `default`, so it returns false
                // like any unlisted event; the buffering and not-seekable cases return true.
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:// MEDIA_INFO_RENDERING_START
                    if (callback != null) callback.onInfo(19);
                    // falls through: rendering start is reported as not handled
                default:
                    result = false;
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:// MEDIA_INFO_BUFFERING_START
                    if (callback != null) callback.onInfo(18);
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:// MEDIA_INFO_BUFFERING_END
                    // Buffering end (17) is reported only when the last start or pause came from
                    // the no-argument form or passed false.
                    if (callback != null && !isUserOption) callback.onInfo(17);
                    break;
                case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:// MEDIA_INFO_NOT_SEEKABLE
                    if (callback != null) callback.onInfo(16);
                    break;
            }
            return result;
        }
    };

    /**
     * Playback starts only once the video has a nonzero width and height; until then a size-change
     * listener waits for real dimensions.
     */
    private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            if (mediaPlayer.getVideoWidth() != 0 && mediaPlayer.getVideoHeight() != 0) {
                play(mediaPlayer);
            } else {
                mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
                        // Size events that still report a zero dimension are ignored, and the
                        // listener stays attached for the next one.
                        if (mediaPlayer.getVideoWidth() == 0 || mediaPlayer.getVideoHeight() == 0) {
                            return;
                        }
                        // Detaching before calling `play` makes sure the start path runs once,
                        // even if more size changes follow.
                        mediaPlayer.setOnVideoSizeChangedListener(null);
                        play(player);
                    }
                });

            }
        }
    };

    /**
     * Called only after both video dimensions are known, so the sizes handed to `FullVideoView`
     * are never zero.
     */
    private void play(MediaPlayer mediaPlayer) {
        if (callback != null)
            callback.onPrepared();
        mediaPlayer.setOnInfoListener(mOnInfoListener);
        mVideoView.setVideoWidth(mediaPlayer.getVideoWidth());
        mVideoView.setVideoHeight(mediaPlayer.getVideoHeight());
        mVideoView.start();
        mVideoView.setKeepScreenOn(true);
    }

    @Override
    public boolean isPlaying() {
        if (mVideoView == null) return false;
        return mVideoView.isPlaying();
    }

    @Override
    public void start() {
        // Clears the user flag, so a later buffering end is reported again.
        isUserOption = false;
        if (mVideoView != null) {
            mVideoView.start();
        }
    }

    @Override
    public void start(boolean isUserOption) {
        this.isUserOption = isUserOption;
        if (mVideoView != null) {
            mVideoView.start();
        }
    }

    @Override
    public void pause() {
        isUserOption = false;
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    @Override
    public void pause(boolean isUserOption) {
        this.isUserOption = isUserOption;
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    @Override
    public void setKeepScreenOn(boolean on) {
        if (mVideoView != null) {
            mVideoView.setKeepScreenOn(on);
        }
    }

    @Override
    public void play(String url) {
        if (mVideoView != null) {
            // On API 21 and later the public `setVideoURI(Uri, Map)` overload carries the headers.
            // Below that, or when there are no headers, the plain overload is used after
            // `addVideoHeaders`.
            if (getHeaders() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mVideoView.setVideoURI(Uri.parse(url), getHeaders());
            } else {
                addVideoHeaders();
                mVideoView.setVideoURI(Uri.parse(url));
            }
        }
    }

    /**
     * Writes the headers into `VideoView`'s private `mHeaders` field by reflection, so the next
     * `setVideoURI(Uri)` call picks them up; it does nothing when `getHeaders()` is null.
     */
    private void addVideoHeaders() {
        try {
            if (getHeaders() != null) {
                Field field = VideoView.class.getDeclaredField("mHeaders");
                field.setAccessible(true);
                field.set(mVideoView, getHeaders());
            }
        } catch (Exception e) {
            // Any reflection failure is printed and swallowed, so the URL still loads without the
            // headers.
            e.printStackTrace();
        }
    }

    @Override
    public void suspend() {
        if (mVideoView != null)
            mVideoView.suspend();
    }

    @Override
    public boolean isBuffering() {
        // Always returns false; buffering state is only passed on through the info callback codes
        // 18 and 17.
        return false;
    }

    @Override
    public void seekTo(long time) {
        // The `long` is narrowed to `int` milliseconds, so values above `Integer.MAX_VALUE` do not
        // keep their value.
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
}
