/*
 * Shows a video as a card in a list: first a rounded thumbnail with a play image, then, on tap, a
 * player layout that is inflated and added on demand. The tap picks the ExoPlayer or native view
 * stub by API level and wires LiveVideoView callbacks and MediaController listener events into
 * startPlay and stopPlay. One Handler drives two loops: a progress update every 50 ms and a
 * one-second timer that closes the video if playback has not begun after 15 ticks. The host calls
 * setData before the first tap, and forwards onResume, onPause and onDestroy so that each URL's
 * playback position is saved and restored.
 */
package com.ralvador.lottery.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.R;
import com.ralvador.lottery.fragment.VideoFragment;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.util.CommonUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class FootballVideoView extends FrameLayout implements View.OnClickListener {
    private final String tag = "FootballVideoView";
    public String mType;
    FootballVideoView mParent;
    SimpleDraweeView mVideoThumb;
    LiveVideoView mVideoview;
    ImageView mPlayIcon;
    ImageView mPlayImg;
    ViewStub exoVideoViewStub, nativeVideoViewStub;
    MediaController mMediaController;

    private int position;
    /**
     * mCurrentPosition is -1 until updateProgress first runs. mSmoothTotleDistance adds up
     * horizontal scroll offsets, and updateProgress adds it to the player's position.
     */
    private volatile int mCurrentPosition = -1, mSmoothTotleDistance;
    /**
     * Starts at 100, so the buffering listener only forwards a percentage that differs from the
     * last one.
     */
    private int mBufferProgress = 100;
    private long mTotalDuration;
    private boolean pausedByUser = false;
    /**
     * Set in onCompletion, so the next startPlay rewinds to 0 before starting.
     */
    private boolean isComplete;
    //地址
    private String mUrl;
    /**
     * Maps each URL to its last position. onPause saves the entry and onResume restores it;
     * HashMap also accepts a null URL as a key.
     */
    private HashMap<String, Integer> mCurrentHashMap = new HashMap<String, Integer>();
    private NewConfirmDialog mDialog;

    int mVideoHeight;
    int mVideoWidth;

    /**
     * mTimeRunnable ticks every DELAY ms, and after COUNT ticks without playback it closes the
     * video, so about 15 s.
     */
    private final int COUNT = 15; // 计数总共15s
    private final int DELAY = 1000; // 计数一次DELAY毫秒
    private int mCurrent; // 当前第几秒
    /**
     * Created in init on the first play tap and set to null in onDestroy; the runnables check for
     * null so they stop after destruction.
     */
    private Handler mHandler;//处理进度更新事件

    private ConnectionChangeReceiver myReceiver;// 网络监听广播
    /**
     * Becomes true only in onPrepared with a network present; until then ConnectionChangeReceiver
     * ignores every broadcast.
     */
    private boolean enableShowDailog;

    private float x;
    /**
     * Scale factor for scroll seeking. init sets it from heightPixels, and onConfigurationChanged
     * sets heightPixels for landscape and widthPixels for portrait.
     */
    private float width;// 屏幕高度或者宽度
    private GestureDetector mGestureDetector;//屏幕滑动

    /**
     * 滑动监听
     */
    private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

        public MyGestureDetector() {
            super();
        }

        @Override
        public boolean onDown(MotionEvent e) {

            return super.onDown(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            mMediaController.getSeekBarHight();
            // 屏幕未锁住且以水平滑动为主时调整进度
            if (!mMediaController.ismScreenLocked() && Math.abs(distanceX) / 3 > Math.abs(distanceY)) {
                mMediaController.showProgressTextViews(true);

                mMediaController.show();
                mMediaController.showTitleLayout(false);

                // Float math scales the finger step. With width 1920 and distanceX -10: 10 × 38.4
                // = 384 ms forward, so dragging right (negative distanceX) moves forward.
                int seekDis = (int) (-distanceX * (width / 50));
                mSmoothTotleDistance += seekDis;
            }

            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public void onShowPress(MotionEvent e) {
            super.onShowPress(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {

            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return super.onDoubleTapEvent(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }
    }

    /**
     * Every constructor runs the same setup hook; child views are bound later, in onFinishInflate.
     */
    public FootballVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialization();
    }

    public FootballVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialization();
    }

    public FootballVideoView(Context context) {
        super(context);
        initialization();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mVideoThumb = (SimpleDraweeView) findViewById(R.id.videoThumb);
        GenericDraweeHierarchy hierarchy = mVideoThumb.getHierarchy();
        hierarchy.setRoundingParams(RoundingParams.fromCornersRadius(CommonUtils.dip2px(getContext(), 2.0F)));
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        hierarchy.setBackgroundImage(CommonUtils.getBackgroundColor(getContext().getApplicationContext()));
        hierarchy.setPlaceholderImage(getResources().getDrawable(R.drawable.bg_threadinfo_head_view_empyt_pic));
        hierarchy.setFailureImage(getResources().getDrawable(R.drawable.bg_threadinfo_head_view_empyt_pic));
        mVideoThumb.setHierarchy(hierarchy);
        mPlayImg = (ImageView) findViewById(R.id.playImg);
        mParent = (FootballVideoView) findViewById(R.id.parent);

        mVideoThumb.setOnClickListener(this);
        mPlayImg.setOnClickListener(this);
        mParent.setOnClickListener(this);

    }

    /**
     * 初始化
     */
    private void initialization() {
    }

    /**
     * Must run before init, because init inflates the stubs and uses the controller found here.
     */
    private void initVideoView(View view) {
        nativeVideoViewStub = (ViewStub) view.findViewById(R.id.video_native_view);
        exoVideoViewStub = (ViewStub) view.findViewById(R.id.video_exo_view);
        mMediaController = (MediaController) view.findViewById(R.id.media_controller);
        mVideoCenterPage = view.findViewById(R.id.video_centre_page);
        mPlayIcon = (ImageView) view.findViewById(R.id.playIcon);
        mPlayIcon.setOnClickListener(this);
        init();
    }

    /**
     * 初始化播放对象
     */
    private void init() {

        // Builds the gesture detector, clears the saved positions, creates the handler and starts
        // the startup timer before inflating the player.
        mGestureDetector = new GestureDetector(getContext(), new MyGestureDetector());
        mCurrentHashMap.clear();
        mHandler = new Handler();
        mHandler.post(mTimeRunnable);
        // API 18 and above inflates the Exo stub, which also means startPlay skips its explicit
        // seek.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mVideoview = (LiveVideoView) exoVideoViewStub.inflate();
        } else {
            mVideoview = (LiveVideoView) nativeVideoViewStub.inflate();
        }
        mVideoview.setLiveVideoViewCallback(liveVideoViewCallback);
        mMediaController.setListener(mediaControllerListener);
        mMediaController.setSwitchBg(false);
        mMediaController.showTitleLayout(false);
        mMediaController.showFullLayout(false);
        width = getResources().getDisplayMetrics().heightPixels;
        registerReceiver();
    }

    /**
     * 效果图
     *
     * @param url
     */
    public void setData(String url, String thumb, int mVideoWidth, int mVideoHeight) {
        this.mUrl = url;
        // The empty-string concatenation turns a null thumb into the text "null" rather than
        // passing null to Uri.parse.
        mVideoThumb.setImageURI(Uri.parse("" + thumb));
        this.mVideoWidth = mVideoWidth;
        this.mVideoHeight = mVideoHeight;
        float videoHeight = (getResources().getDisplayMetrics().widthPixels - CommonUtils.dip2px(getContext(), 24 + 2)) * mVideoHeight / mVideoWidth + CommonUtils.dip2px(getContext(), 2 + 8);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, Math.round(videoHeight)));
    }

    /**
     * 当前位置重新查找下
     */
    public void onResume() {
        if (mCurrentHashMap.containsKey(mUrl)) {
            mCurrentPosition = mCurrentHashMap.get(mUrl);
        }
        if (mMediaController != null) {
            mMediaController.show();
            mMediaController.showTitleLayout(false);
        }

    }

    /**
     * Pauses only if a player was created, but always stores mCurrentPosition, which may still be
     * -1.
     */
    public void onPause() {
        if (mVideoview != null) {
            stopPlay();
        }
        mCurrentHashMap.put(mUrl, mCurrentPosition);
    }

    /**
     * Runs from onPrepared. It hands the duration to the controller, starts the progress loop and
     * playback, and stores mTotalDuration, which updateProgress uses as the upper clamp.
     */
    private void onPrepareToPlay() {
        mVideoview.requestLayout();
        mMediaController.setDuration((int) mVideoview.getDuration());
        mMediaController.show();
        mMediaController.showTitleLayout(false);
        mHandler.post(mUpdateRunnable);
        mVideoview.start();
        mVideoview.setKeepScreenOn(true);
        mTotalDuration = mVideoview.getDuration();
        mVideoCenterPage.setVisibility(GONE);
        LogUtil.logError(tag, "OnPreparedListener");

    }

    /**
     * Unregisters from EventBus, stops both loops and drops the handler, and brings back the
     * thumbnail state. Requires onFinishInflate to have run, because mPlayImg is used without a
     * check.
     */
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // 视频播放停止更新进度
        if (mHandler != null) {
            mHandler.removeCallbacks(mUpdateRunnable);
            mHandler.removeCallbacks(mTimeRunnable);
            mHandler = null;
        }
        mPlayImg.setVisibility(VISIBLE);
        mVideoThumb.setVisibility(VISIBLE);
        if (mVideoview != null) {
            mVideoview.suspend();
            // The player layout was added last in onClick, so the last child is the one removed.
            removeViewAt(getChildCount() - 1);
            mVideoview = null;
        }
        unregisterReceiver();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = getResources().getDisplayMetrics().heightPixels;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Needs mVideoview and mHandler, so it is valid only after the first play tap. Below API 18
     * the native player is seeked to mCurrentPosition explicitly; play state 1 is the playing
     * state here, and an audio-focus request is posted to the fragment.
     */
    public void startPlay() {
        LogUtil.logError(tag, "-==startPlay");
        if (isComplete) {
            mVideoview.seekTo(0);
            isComplete = false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mVideoview.seekTo(mCurrentPosition);
        }
        mVideoview.start();
        mVideoview.setKeepScreenOn(true);
        mMediaController.setPlayState(1);
        mMediaController.setSwitchBg(false);

        mHandler.post(mUpdateRunnable);
        mVideoCenterPage.setVisibility(View.GONE);
        EventBus.getDefault().post(new VideoFragment.RequestAudioFocusEvent());
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        LogUtil.logError(tag, "-==stopPlay");
        mVideoview.pause();
        mMediaController.setPlayState(2);
        mMediaController.setSwitchBg(true);
        mVideoview.setKeepScreenOn(true);
        mHandler.removeCallbacks(mUpdateRunnable);
        mVideoview.pause();

    }

    /**
     * Public variant of stopPlay that also shows the thumbnail and play image again.
     */
    public void stop() {
        mVideoview.pause();
        mMediaController.setPlayState(2);
        mMediaController.setSwitchBg(true);
        mVideoview.setKeepScreenOn(true);
        mHandler.removeCallbacks(mUpdateRunnable);
        mVideoview.pause();
        if (mPlayImg != null)
            mPlayImg.setVisibility(VISIBLE);
        if (mVideoThumb != null)
            mVideoThumb.setVisibility(VISIBLE);
    }

    /**
     * Used for info code 18. Unlike stopPlay it shows the centre page and sets the switch
     * background to false.
     */
    private void stopPlayWithNoBuffer() {
        LogUtil.logError(tag, "-==stopPlayWithNoBuffer");
        mVideoview.pause();
        mMediaController.setPlayState(2);
        mVideoview.setKeepScreenOn(true);
        mHandler.removeCallbacks(mUpdateRunnable);
        mVideoCenterPage.setVisibility(View.VISIBLE);
        mMediaController.setSwitchBg(false);
    }

    /**
     * 更新进度
     */
    private void updateProgress() {
        mCurrentPosition = mVideoview.getCurrentPosition();
        mCurrentPosition += mSmoothTotleDistance;
        mCurrentPosition = mCurrentPosition < 0 ? 0 : mCurrentPosition;
        mCurrentPosition = mCurrentPosition > mTotalDuration ? (int) mTotalDuration : mCurrentPosition;
        mMediaController.setPosition(mCurrentPosition);
        // The centre page stays visible until the position reaches 100 ms.
        if (mCurrentPosition < 100)
            return;
        if (mVideoCenterPage != null) {
            if (mVideoCenterPage.getVisibility() == View.VISIBLE) {
                mVideoCenterPage.setVisibility(View.GONE);
                mMediaController.show();
                mMediaController.showTitleLayout(false);
            }
        }
    }

    private void registerReceiver() {
    }

    private void unregisterReceiver() {
    }

    /**
     * Acts only once enableShowDailog is true. Wi-Fi restarts playback after 500 ms, mobile data
     * pauses and asks for confirmation, and no network shows a toast and pauses.
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            // 当网络发生变化的时候，系统广播会发出值为android.net.conn.CONNECTIVITY_CHANGE这样的一条广播
            if (enableShowDailog) {
                int type = CommonUtils.getNetworkType(getContext());
                switch (type) {
                    case CommonUtils.NETWORK_WIFI:
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The delayed run checks mVideoview, since onDestroy may have
                                // cleared it during the 500 ms.
                                if (mVideoview != null) {
                                    startPlay();
                                }
                            }
                        }, 500);
                        break;
                    case CommonUtils.NETWORK_MOBILE:
                        stopPlay();
                        // Cancels any earlier dialog so that only one is shown at a time.
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.cancel();
                        }

                        mDialog = new NewConfirmDialog(context, new NewConfirmDialog.ConfirmDialogListener() {

                            @Override
                            public void onConfirm(View view) {
                                mDialog.cancel();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        startPlay();
                                    }
                                }, 500);
                            }

                            @Override
                            public void onCancel(View view) {
                                mDialog.cancel();
                            }
                        });
                        // The button and message texts are set after show().
                        mDialog.show();
                        mDialog.setConfirm(getContext().getString(R.string.live_video_continue));
                        mDialog.setCancel(getContext().getString(R.string.live_video_exit));
                        mDialog.setContent(getContext().getString(R.string.network_notify_live_video));
                        break;
                    case CommonUtils.NETWORK_NONE:
                        CommonUtils.showToast(getContext(), getContext().getString(R.string.network_disable_exit));
                        stopPlay();
                        break;
                    default:
                        break;
                }
            }
        }

    }

    // 视频播放异常监听
    private LiveVideoView.LiveVideoViewCallback liveVideoViewCallback = new LiveVideoView.LiveVideoViewCallback() {
        @Override
        public void onError(int code) {
            LogUtil.logError(tag, "OnErrorListener  " + code);
            mHandler.removeCallbacks(mTimeRunnable);
            if (CommonUtils.getNetworkType(getContext()) != CommonUtils.NETWORK_NONE) {
                error();
            } else {
                CommonUtils.showToast(getContext(), getContext().getResources().getString(R.string.generic_error));
            }
        }

        @Override
        public void onInfo(int what) {
            LogUtil.logError(tag, "MediaPlayer.OnInfoListener:" + what);
            mPlayIcon.setVisibility(GONE);
            switch (what) {
                case 16:
                    CommonUtils.showToast(BaseApplication.getInstance(), getContext().getString(R.string.unsupport_drag));
                    break;
                case 17:
                    // pausedByUser keeps this from overriding a pause the user asked for.
                    if (!pausedByUser && (!mVideoview.isPlaying())) {
                        startPlay();
                    }
                    break;
                case 18:
                    stopPlayWithNoBuffer();
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onCompletion() {
            mHandler.removeCallbacks(mUpdateRunnable);
            mMediaController.show();
            mMediaController.showTitleLayout(false);
            mMediaController.setPlayState(2);
            mMediaController.setSwitchBg(true);
            mVideoview.setKeepScreenOn(true);
            isComplete = true;
            mPlayIcon.setVisibility(VISIBLE);

        }

        @Override
        public void onPrepared() {
            LogUtil.logDebug(tag, "mOnPreparedListener");
            if (CommonUtils.getNetworkType(BaseApplication
                    .getInstance()) != CommonUtils.NETWORK_NONE) {//当前无网的时候，不必自动开启播放
                enableShowDailog = true;
                mHandler.post(mUpdateRunnable);
                onPrepareToPlay();
            }

        }

    };

    /**
     * Reposts itself every 50 ms before updating. The chain ends when mHandler is null, when the
     * controller is null, or when removeCallbacks is called.
     */
    private Runnable mUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            if (mHandler != null) {
                if (mMediaController == null) {
                    mHandler.removeCallbacks(mUpdateRunnable);
                    return;
                }
                mHandler.postDelayed(mUpdateRunnable, 50);
                updateProgress();
            }
        }
    };


    /**
     * Starting at mCurrent 0, each run without playback increments it and reposts after one
     * second; the run that sees 15 posts CloseVideoEvent. Once playback is seen the timer stops,
     * and onError also removes it.
     */
    private Runnable mTimeRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCurrent >= COUNT && (mVideoview == null || !mVideoview.isPlaying())) {
                mHandler.removeCallbacks(mTimeRunnable);
                EventBus.getDefault().post(new VideoFragment.CloseVideoEvent());
                error();
            } else if (mVideoview != null && mVideoview.isPlaying()) {
                mHandler.removeCallbacks(mTimeRunnable);
            } else {
                mCurrent++;
                mHandler.postDelayed(mTimeRunnable, DELAY);
            }
        }
    };

    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // 视频缓冲加载（缓冲进度）
            if (mBufferProgress != percent) {
                mBufferProgress = percent;
                mMediaController.setSecondProgress(mBufferProgress);
            }
        }
    };

    private MediaController.MediaControllerListener mediaControllerListener = new MediaController.MediaControllerListener() {
        // onStart clears pausedByUser and onStop sets it, so that info code 17 only resumes
        // playback the user did not pause.
        @Override
        public void onStart() {
            pausedByUser = false;
            startPlay();
            LogUtil.logDebug(tag, "onStart");
        }

        @Override
        public void onStop() {
            pausedByUser = true;
            stopPlay();
            LogUtil.logDebug(tag, "onStop");
        }

        @Override
        public void onScreenRequired(int screen) {

        }

        // Converts a percentage into milliseconds: a duration of 200000 at 25 gives a seek to
        // 50000. The update loop is posted again so the bar follows.
        @Override
        public void onProgress(int progress) {
            if (mHandler != null)
                mHandler.post(mUpdateRunnable);
            if (mVideoview != null)
                mVideoview.seekTo(mVideoview.getDuration() * progress / 100);
        }

        @Override
        public void onSeekBarProgressChanged(int progress) {

        }

        @Override
        public void onExit() {
        }

        // Stops updates while the user drags, so the loop does not overwrite the seek bar.
        @Override
        public void onStartTrackingTouch(Boolean isStart) {
            mHandler.removeCallbacks(mUpdateRunnable);
        }

        @Override
        public void onClose() {
            EventBus.getDefault().post(new VideoFragment.CloseVideoEvent());
        }
    };
    /**
     * Notified on the first play tap, just before playback of a non-empty URL begins.
     */
    private OnVideoClickListener videoClickListener;
    /**
     * Overlay shown while waiting for data; hidden once the position passes 100 ms or the player
     * is prepared.
     */
    View mVideoCenterPage;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.parent: {
                if (mMediaController != null) {
                    if (mMediaController.isShowing()) {
                        mMediaController.hideController();
                    } else {
                        mMediaController.show();
                        mMediaController.showTitleLayout(false);
                    }
                }
                break;
            }
            case R.id.videoThumb:
            case R.id.playImg: {
                // Builds the player only once; later taps on the thumbnail do nothing.
                if (mVideoview == null) {
                    mPlayImg.setVisibility(View.GONE);
                    mVideoThumb.setVisibility(View.GONE);
                    // Inflated with no root, so addView makes it the last child, which onDestroy
                    // removes.
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_video, null);
                    addView(view);
                    initVideoView(view);
                    if (mVideoview != null) {
                        // With an empty URL the player stays inflated but idle, and the user sees
                        // a toast.
                        if (TextUtils.isEmpty(mUrl)) {
                            CommonUtils.showToast(getContext(), getContext().getString(R.string.video_url_error));
                            return;
                        }
                        if (videoClickListener != null) {
                            videoClickListener.onVideoClick();
                        }
                        mVideoview.play(mUrl);
                    }
                }

                break;
            }
            case R.id.playIcon: {
                if (mVideoview != null) {
                    mPlayIcon.setVisibility(GONE);
                    mVideoview.play(mUrl);
                }
                break;
            }
        }

    }


    /**
     * 播放出错
     */
    private void error() {

    }

    /**
     * This and the setters below forward to the controller, which exists only after the first play
     * tap.
     */
    public void showTitle(boolean b) {
        mMediaController.showTitle(b);
    }

    public void showReturnButton(boolean b) {
        mMediaController.showReturnButton(b);

    }

    public void showCloseButton(boolean b) {
        mMediaController.showCloseButton(b);
    }

    public void setControllerTitlebarBackground(int color) {
        mMediaController.setTitlebarBackground(color);
    }

    public void showBottomLine(boolean b) {
        mMediaController.showBottomLine(b);
    }

    /**
     * An index kept for the host; playback never reads it.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public interface OnVideoClickListener {
        void onVideoClick();
    }

    public OnVideoClickListener getVideoClickListener() {
        return videoClickListener;
    }

    public void setVideoClickListener(OnVideoClickListener videoClickListener) {
        this.videoClickListener = videoClickListener;
    }
}
