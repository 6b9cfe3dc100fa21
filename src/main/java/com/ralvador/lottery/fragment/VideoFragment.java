/*
 * Hosts an in-app video player. It picks a player view by API level, drives it from a
 * MediaController overlay, and falls back to PlayerOnLineVideoActivity when a stream fails or does
 * not start in time. Creation reads url, title, referer, type and mode flags from the arguments,
 * then either plays directly or asks AppService to validate the url and waits for an UrlCheckEvent
 * on EventBus. A Handler runs two loops on the main thread: a one-second start watchdog, and a 50
 * ms progress updater that folds any pending swipe distance into the shown position. onResume
 * takes a wake lock and restores a per-url position; onPause pauses, stores that position and
 * releases the lock; onDestroy unregisters EventBus and the connectivity receiver.
 */
package com.ralvador.lottery.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.ralvador.lottery.PlayerOnLineVideoActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.service.AppService;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.view.LiveVideoView;
import com.ralvador.lottery.view.MediaController;
import com.ralvador.lottery.view.NewConfirmDialog;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class VideoFragment extends BaseFragment {

    private final String tag = "VIDEO_FRAGMENT";

    ViewStub nativeVideoViewStub;

    ViewStub exoVideoViewStub;

    MediaController mMediaController;

    LiveVideoView mVideoview;

    View mVideoCenterPage;

    /**
     * Set from arguments in onCreateView; when true, init plays the url at once and reports it
     * through AppService instead of requesting a validity check.
     */
    public boolean isFromPlayerActivity = false;
    private String mUrl;
    private String mTitle;
    /**
     * Playback position last pushed to the controller, clamped to 0..mTotalDuration, and -1 until
     * the first progress update. It is saved per url in onPause and restored in onResume.
     */
    private volatile int mCurrentPosition = -1;
    private int mBufferProgress = 100;
    private long mTotalDuration;
    private Handler mHandler;
    /**
     * True after the controller's stop button; it keeps info code 17 from restarting playback on
     * its own.
     */
    private boolean pausedByUser = false;
    private PowerManager.WakeLock mWakeLock;
    private boolean isForegrond = true;
    /**
     * Stays false until the player has prepared with a network present, so
     * ConnectionChangeReceiver ignores connectivity broadcasts before that.
     */
    private boolean enableShowDailog = false;
    private NewConfirmDialog mDialog;
    private GestureDetector mGestureDetector;
    /**
     * Maps a url to its saved position. It is cleared in each onCreateView, so positions survive
     * only a pause and resume of the same view.
     */
    private HashMap<String, Integer> mCurrentHashMap = new HashMap<String, Integer>();
    private View view;
    /**
     * Screen extent chosen by orientation. It scales swipe distance in onScroll and sets the tap
     * threshold below which a tap hides the controller.
     */
    private float width;
    /**
     * X of the last ACTION_DOWN, compared with ACTION_UP to tell a swipe (over 20 px) from a tap.
     */
    private float x;
    /**
     * Set by onCompletion so the next startPlay rewinds to 0 before starting.
     */
    private boolean isComplete;
    /**
     * Swipe offset accumulated by onScroll and added to the real position in updateProgress; reset
     * to 0 on ACTION_UP.
     */
    private volatile int mSmoothTotleDistance;
    private String mRefer;
    private boolean mShowClose;
    public boolean isFromThread = false;
    public String mType;
    /**
     * Argument key for the thread-mode flag read in onCreateView.
     */
    public static final String FROM_THREAD="FROM_THREAD";
    /**
     * Intent extra telling PlayerOnLineVideoActivity that it was opened from this fragment.
     */
    public static final String FROM_VIDEO_ACTIVITY = "FROM_VIDEO_ACTIVITY";

    /**
     * Leaves every mode flag unset, so onCreateView reads them as false and init takes the
     * url-check path.
     */
    public static VideoFragment newIntance(String url, String title, String refer, String type){
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putString("refer", refer);
        bundle.putString("type", type);

        VideoFragment videoFragment = new VideoFragment();
        videoFragment.setArguments(bundle);
        return videoFragment;
    }

    /**
     * Thread mode: init plays the url directly and hides the controller's full layout, and onExit
     * finishes the activity.
     */
    public static VideoFragment newIntance(String url, String title, String refer, String type, boolean isFromThread){
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putString("refer", refer);
        bundle.putString("type", type);
        bundle.putBoolean(FROM_THREAD, isFromThread);


        VideoFragment videoFragment = new VideoFragment();
        videoFragment.setArguments(bundle);
        return videoFragment;
    }

    /**
     * Sets the player-activity mode, and whether the controller shows a close button in place of
     * the return button.
     */
    public static VideoFragment newIntance(String url, String title, String refer, String type, boolean isFromPlayerActivity, boolean isClose){
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putString("refer", refer);
        bundle.putString("type", type);
        bundle.putBoolean(PlayerOnLineVideoActivity.IS_FROM_PLAYER_ON_LINE_VIDEO_ACTIVITY, isFromPlayerActivity);
        bundle.putBoolean("close",isClose);

        VideoFragment videoFragment = new VideoFragment();
        videoFragment.setArguments(bundle);
        return videoFragment;
    }

    /**
     * Wires the fragment in a fixed order: arguments, views, player stub, callbacks, EventBus
     * registration, then init and the connectivity receiver. Missing arguments or an empty url
     * return the bare layout without any of these.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mGestureDetector = new GestureDetector(getActivity(), new MyGestureDetector());
        mCurrentHashMap.clear();

        view = inflater.inflate(R.layout.fragment_video, null);
        Bundle arguments = getArguments();
        if (arguments == null){
            return view;
        }
        mUrl = arguments.getString("url");
        if (TextUtils.isEmpty(mUrl)){
            return view;
        }
        mTitle = arguments.getString("title");
        mRefer = arguments.getString("refer");
        mType = arguments.getString("type");
        isFromPlayerActivity = arguments.getBoolean(PlayerOnLineVideoActivity.IS_FROM_PLAYER_ON_LINE_VIDEO_ACTIVITY,false);
        isFromThread = arguments.getBoolean(FROM_THREAD, false);
        mShowClose = arguments.getBoolean("close");
        mHandler = new Handler();

        initView();

        // API 18 and up inflate the exo-backed stub, older versions the native stub. Both must
        // inflate to a LiveVideoView or the cast fails.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mVideoview = (LiveVideoView) exoVideoViewStub.inflate();
        }else {
            mVideoview = (LiveVideoView) nativeVideoViewStub.inflate();
        }
        // The referer header is added before any play call, so the first request carries it.
        if (!TextUtils.isEmpty(mRefer)) {
            mVideoview.addHeader("referer", mRefer);
        }
        mVideoview.setLiveVideoViewCallback(liveVideoViewCallback);
        mMediaController.setListener(mediaControllerListener);
        mMediaController.setSwitchBg(false);
        if (!TextUtils.isEmpty(mTitle)){
            mMediaController.setTitle(mTitle);
        }
        // Close mode swaps the return button for a close button; the title shows either way.
        if (mShowClose){
            mMediaController.showCloseButton(true);
            mMediaController.showReturnButton(false);
            mMediaController.showTitle(true);
        }else {
            mMediaController.showCloseButton(false);
            mMediaController.showReturnButton(true);
            mMediaController.showTitle(true);
        }

        // Starts with heightPixels; onConfigurationChanged later switches between height and width
        // by orientation.
        width = getResources().getDisplayMetrics().heightPixels;

        LogUtil.logInfo(tag, (mType + "  " + mUrl + " " + mTitle));

        // Registered before init, so the subscriber is in place when the UrlCheckEvent from the
        // url check arrives.
        EventBus.getDefault().register(this);
        init();
        registerReceiver();
        return view;
    }

    /**
     * Looks up the stubs and controller from the inflated layout; this must run before the stub
     * inflate and the controller setup that follow it.
     */
    private void initView(){
        nativeVideoViewStub = (ViewStub)view.findViewById(R.id.video_native_view);
        exoVideoViewStub = (ViewStub)view.findViewById(R.id.video_exo_view);
        mMediaController = (MediaController)view.findViewById(R.id.media_controller);
        mVideoCenterPage = view.findViewById(R.id.video_centre_page);
    }

    /**
     * Chooses the start path by mode. Thread and player-activity modes play the url at once;
     * otherwise AppService checks it first and playback waits for onEventMainThread. Every path
     * posts the start watchdog.
     */
    private void init(){

        if(isFromThread) {
            mVideoview.play(mUrl);
            mHandler.post(mTimeRunnable);
            mMediaController.showFullLayout(false);
        }else {
            if(isFromPlayerActivity) {
                mVideoview.play(mUrl);
                AppService.startVideoUrlUpload(getActivity(), mTitle, mUrl);
            }else{
                AppService.startCheckUrlInvalid(getActivity(), mType, mTitle, mUrl, true);
            }
            mHandler.post(mTimeRunnable);
        }
    }

    /**
     * Keeps the screen on and restores the saved position for the current url. It also takes a dim
     * wake lock, created once and acquired only when not already held; any failure is only logged.
     */
    @Override
    public void onResume() {
        super.onResume();
        isForegrond = true;
        getActivity().getWindow().getDecorView().setKeepScreenOn(true);

        if (mCurrentHashMap.containsKey(mUrl)) {
            mCurrentPosition = mCurrentHashMap.get(mUrl);
        }

        if (mWakeLock == null) {
            final PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
            mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, getClass().getSimpleName());
        }
        try {
            if (!mWakeLock.isHeld()) {
                mWakeLock.acquire();
            }
        } catch (Exception e) {
            LogUtil.logInfo(tag, e.getMessage());
        }
        if (mMediaController != null) {
            mMediaController.show();
        }
    }

    /**
     * Watchdog ticks so far. It is never reset, so the 15-tick budget is spent once per fragment
     * instance.
     */
    private int mCurrent = 0;
    private final int COUNT = 15;
    private final int DELAY = 1000;
    // 每秒检查一次，超过 COUNT 次仍未播放则关闭并跳转到在线播放页
    private Runnable mTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // Trace: the first run comes at t=0 with mCurrent 0. Each non-playing run adds 1 and
            // reposts after 1000 ms, so the 16th run, at about t=15 s, sees 15 and gives up. A
            // null view counts as not playing.
            if (mCurrent >= COUNT && (mVideoview == null || !mVideoview.isPlaying())) {
                mHandler.removeCallbacks(mTimeRunnable);
                EventBus.getDefault().post(new CloseVideoEvent());
                startPlayerOnLineVideoActivity();
            } else if (mVideoview != null && mVideoview.isPlaying()) {
                mHandler.removeCallbacks(mTimeRunnable);
            } else {
                mCurrent++;
                mHandler.postDelayed(mTimeRunnable, DELAY);
            }
        }
    };

    /**
     * Opens the online player only while resumed, so a timeout or error in the background does
     * nothing beyond what the caller posts.
     */
    private void startPlayerOnLineVideoActivity() {
        LogUtil.logInfo(tag, "startPlayerOnLineVideoActivity");
        if (isForegrond) {
            Intent intent = new Intent(getActivity(), PlayerOnLineVideoActivity.class);
            intent.putExtra("url", mTitle);
            intent.putExtra("type", mType);
            intent.putExtra(FROM_VIDEO_ACTIVITY, true);
            startActivity(intent);
        }
    }

    /**
     * Pauses, saves the position under the current url and releases the wake lock if it is held.
     * Setting isForegrond to false blocks startPlayerOnLineVideoActivity while paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        isForegrond = false;
        MobclickAgent.onPause(getActivity());
        stopPlay();
        mCurrentHashMap.put(mUrl, mCurrentPosition);
        if (mWakeLock != null) {
            try {
                if (mWakeLock.isHeld()) {
                    mWakeLock.release();
                }
            } catch (Exception e) {
                LogUtil.logInfo(tag, e.getMessage());
            }
        }
    }

    /**
     * Player callbacks. Prepared and error are acted on only when CommonUtils reports a network;
     * otherwise they are only logged.
     */
    private LiveVideoView.LiveVideoViewCallback liveVideoViewCallback = new LiveVideoView.LiveVideoViewCallback() {
        @Override
        public void onPrepared() {
            LogUtil.logInfo(tag,"mOnPreparedListener");
            if (CommonUtils.getNetworkType(getActivity()) != CommonUtils.NETWORK_NONE) {
                // From here on, connectivity broadcasts may pause or resume playback.
                enableShowDailog = true;
                mHandler.post(mUpdateRunnable);
                onPrepareToPlay();
            }
        }

        @Override
        public void onError(int what) {
            LogUtil.logInfo(tag, ("OnErrorListener  " + what));
            // The watchdog is cancelled even with no network, so an error while offline leaves the
            // view as it is.
            mHandler.removeCallbacks(mTimeRunnable);
            if (CommonUtils.getNetworkType(getActivity()) != CommonUtils.NETWORK_NONE) {
                startPlayerOnLineVideoActivity();
                EventBus.getDefault().post(new CloseVideoEvent());
            }

        }

        @Override
        public void onInfo(int what) {
            LogUtil.logInfo(tag, ("MediaPlayer.OnInfoListener:" + what));
            // Codes are handled by behaviour: 17 resumes unless the user paused, 18 pauses and
            // shows the centre page, and 16 only shows a toast. Any other code is only logged.
            switch (what) {
                case 17:
                    if (!pausedByUser) {
                        if (!mVideoview.isPlaying()) {
                            startPlay();
                        }
                    }
                    break;
                case 18:
                    stopPlayWithNoBuffer();
                    break;
                case 16:
                    CommonUtils.showToast(getActivity(), getString(R.string.unsupport_drag));
                    break;
            }
        }

        // Stops the progress loop and shows the controller in its paused state; isComplete makes
        // the next start rewind.
        @Override
        public void onCompletion() {
            mHandler.removeCallbacks(mUpdateRunnable);
            mMediaController.show();
            mMediaController.setPlayState(2);
            mMediaController.setSwitchBg(true);
            mVideoview.setKeepScreenOn(true);
            isComplete = true;
        }
    };

    /**
     * 视频源验证结果，验证通过时播放重定向地址
     * @param event
     */
    public void onEventMainThread(AppService.UrlCheckEvent event) {
        // Ignores results once playback has started. A result that is invalid, is for another
        // title or url, or has no redirect opens the online player and asks the host to close.
        // Otherwise the redirect replaces mUrl, so later position saves use the redirect as the
        // key.
        if (mVideoview == null || !mVideoview.isPlaying()) {
            if (!event.valid
                    || TextUtils.isEmpty(event.src)
                    || TextUtils.isEmpty(event.url)
                    || !event.src.equals(mTitle)
                    || !event.url.equals(mUrl)
                    || TextUtils.isEmpty(event.redirectUrl)
                    || mVideoview == null) {
                startActivity(PlayerOnLineVideoActivity.getIntent(getActivity(), event.src, event.type));
                EventBus.getDefault().post(new CloseVideoEvent());
            } else {
                mUrl = event.redirectUrl;
                mVideoview.play(event.redirectUrl);
            }
        }
    }

    /**
     * Pauses when another part of the app takes audio focus; EventBus delivers this on the main
     * thread.
     */
    public void onEventMainThread(VideoFragment.AbandonAudioFocusEvent event){
        stopPlay();
    }

    /**
     * Cancels both loops and nulls mHandler, which makes a still-queued mUpdateRunnable stop on
     * its next run. It then suspends the player and unregisters the receiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mHandler != null) {
            mHandler.removeCallbacks(mUpdateRunnable);
            mHandler.removeCallbacks(mTimeRunnable);
            mHandler = null;
        }
        if (mVideoview != null) {
            mVideoview.suspend();
            mVideoview = null;
        }
        unregisterReceiver();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // 2 and 1 are Configuration's landscape and portrait values; any other value keeps the old
        // width.
        if(newConfig.orientation == 2){
            width = getResources().getDisplayMetrics().heightPixels;
        } else if(newConfig.orientation == 1){
            width = getResources().getDisplayMetrics().widthPixels;
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Progress loop that reposts itself every 50 ms before updating. Each extra post starts a
     * parallel chain, and removeCallbacks drops every pending copy, which is how the stop paths
     * end it.
     */
    private Runnable mUpdateRunnable = new Runnable() {

        @Override
        public void run() {
            if (mHandler != null) {
                if (mMediaController == null) {
                    mHandler.removeCallbacks(mUpdateRunnable);
                } else {
                    mHandler.postDelayed(mUpdateRunnable, 50);
                    updateProgress();
                }
            }
        }

    };

    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            if (mBufferProgress != percent) {
                mBufferProgress = percent;
                mMediaController.setSecondProgress(mBufferProgress);
            }
        }

    };

    private MediaController.MediaControllerListener mediaControllerListener = new MediaController.MediaControllerListener() {

        @Override
        public void onStart() {
            // Cleared so that info code 17 can resume playback again.
            pausedByUser = false;
            startPlay();
            LogUtil.logInfo(tag,"onStart");
        }

        @Override
        public void onStop() {
            pausedByUser = true;
            stopPlay();
            LogUtil.logInfo(tag,"onStop");
        }

        @Override
        public void onProgress(int progress) {
            // Restarts the progress loop that onStartTrackingTouch removed.
            if (mHandler != null) {
                mHandler.post(mUpdateRunnable);
            }

            if (mVideoview != null) {
                // Converts a percent to a position: duration 200000 at progress 25 seeks to 200000
                // * 25 / 100 = 50000. Multiplying first keeps small percents from truncating to 0.
                mVideoview.seekTo(mVideoview.getDuration() * progress / 100);
            }
        }

        @Override
        public void onScreenRequired(int orientation) {
            // Rotates the activity and tells EventBus subscribers the requested orientation.
            getActivity().setRequestedOrientation(orientation);
            EventBus.getDefault().post(new ScreenChangeEvent(orientation));
        }

        @Override
        public void onExit() {
            // Thread mode leaves by finishing the activity; other modes only return to portrait
            // and announce it.
            if(isFromThread){
                getActivity().finish();
            }else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                EventBus.getDefault().post(new ScreenChangeEvent(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
            }

        }

        @Override
        public void onSeekBarProgressChanged(int progress) {
        }

        @Override
        public void onStartTrackingTouch(Boolean isMove) {
            // Stops the loop so updateProgress does not overwrite the controller position while
            // the user drags.
            mHandler.removeCallbacks(mUpdateRunnable);

        }

        @Override
        public void onClose() {
            EventBus.getDefault().post(new CloseVideoEvent());

        }
    };

    /**
     * Always returns true, so the whole gesture is consumed. Every event goes on to the gesture
     * detector after its own handling.
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x = event.getX();
                break;
            case MotionEvent.ACTION_CANCEL:
                mMediaController.showProgressTextViews(false);
                break;

            case MotionEvent.ACTION_UP:
                mSmoothTotleDistance = 0;
                int dx = (int) event.getX();
                // A horizontal move over 20 px counts as a swipe. Unless the screen is locked, it
                // seeks to the controller's progress percent, as onProgress does.
                if (mVideoview != null && mMediaController != null && !mMediaController.ismScreenLocked() && Math.abs(dx - x) > 20) {
                    mVideoview.seekTo(mVideoview.getDuration() * mMediaController.getProgress() / 100);
                }
                // Toggles the controller. While it is showing, a swipe or a tap above width minus
                // the seek bar height hides it, and a lower tap keeps it. While it is hidden, any
                // release shows it. mIsShowing is then set false after a showing state and true
                // after a hidden one.
                if (mMediaController.isShowing()) {
                    if (Math.abs(dx - x) > 20){
                        mMediaController.hide();
                    } else if (event.getY() < (width - mMediaController.getSeekBarHight())){
                        mMediaController.hide();
                    } else {
                        mMediaController.show();
                    }
                    mMediaController.mIsShowing.set(false);
                } else {
                    mMediaController.show();
                    mMediaController.mIsShowing.set(true);
                }
                mMediaController.showProgressTextViews(false);
                break;
        }
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Only onScroll adds behaviour; the other overrides defer to the base listener.
     */
    private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        public MyGestureDetector() {
        }

        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            float height = mMediaController.getSeekBarHight();
            // Counts a scroll as horizontal when |distanceX| / 3 exceeds |distanceY|. distanceX is
            // the previous x minus the current x, so its negation points along the finger: with
            // width 1080, a 10 px move right adds 10 * 21.6 = 216 to the swipe offset.
            if (!mMediaController.ismScreenLocked() && Math.abs(distanceX) / 3 > Math.abs(distanceY)) {
                mMediaController.showProgressTextViews(true);
                mMediaController.show();
                int distance = (int) (-distanceX * (width / 50.0F));
                mSmoothTotleDistance += distance;
            }
            return super.onScroll(e1, e2, distanceX, distanceY);

        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        public void onShowPress(MotionEvent e) {
            super.onShowPress(e);
        }

        public boolean onDown(MotionEvent e) {
            return super.onDown(e);
        }

        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }

        public boolean onDoubleTapEvent(MotionEvent e) {
            return super.onDoubleTapEvent(e);
        }

        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }
    }

    /**
     * Rewinds after completion, and below API 18 seeks to the saved position first. It then
     * starts, marks the controller playing (state 1), restarts the progress loop, hides the centre
     * page and asks for audio focus over EventBus.
     */
    private void startPlay() {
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
        EventBus.getDefault().post(new RequestAudioFocusEvent());
    }

    /**
     * Returns at once if the view is gone. Otherwise it pauses, marks the controller paused (state
     * 2) and stops the progress loop.
     */
    private void stopPlay() {
        if (mVideoview == null) return;
        mVideoview.pause();
        mMediaController.setPlayState(2);
        mMediaController.setSwitchBg(true);
        mVideoview.setKeepScreenOn(true);
        mHandler.removeCallbacks(mUpdateRunnable);
        mVideoview.pause();
    }

    /**
     * Used when the player reports info code 18; it pauses like stopPlay but shows the centre
     * page.
     */
    private void stopPlayWithNoBuffer() {
        mVideoview.pause();
        mMediaController.setPlayState(2);
        mVideoview.setKeepScreenOn(true);
        mHandler.removeCallbacks(mUpdateRunnable);
        mVideoCenterPage.setVisibility(View.VISIBLE);
        mMediaController.setSwitchBg(false);
    }

    /**
     * Called once prepared: hands the duration to the controller, starts playback, and caches the
     * duration in mTotalDuration for clamping in updateProgress.
     */
    private void onPrepareToPlay() {
        mVideoview.requestLayout();
        mMediaController.setDuration((int) mVideoview.getDuration());
        mMediaController.show();
        mHandler.post(mUpdateRunnable);
        mVideoview.start();
        mVideoview.setKeepScreenOn(true);
        mTotalDuration = mVideoview.getDuration();
        mVideoCenterPage.setVisibility(View.GONE);
        LogUtil.logInfo(tag, "OnPreparedListener");
    }

    /**
     * Adds the pending swipe offset to the real position, then clamps. Position 5000 with offset
     * 3000 and duration 6000 shows 6000; position 1000 with offset -3000 shows 0.
     */
    private void updateProgress() {
        mCurrentPosition = mVideoview.getCurrentPosition();
        mCurrentPosition += mSmoothTotleDistance;
        mCurrentPosition = mCurrentPosition < 0 ? 0 : mCurrentPosition;
        mCurrentPosition = mCurrentPosition > mTotalDuration ? (int) mTotalDuration : mCurrentPosition;
        mMediaController.setPosition(mCurrentPosition);
        // Past 100 the centre page is hidden, if visible, and the controller is shown again.
        if (mCurrentPosition >= 100 && mVideoCenterPage != null) {
            if (mVideoCenterPage.getVisibility() == View.VISIBLE) {
                mVideoCenterPage.setVisibility(View.GONE);
                mMediaController.show();
            }
        }
    }

    private ConnectionChangeReceiver myReceiver;

    /**
     * Acts only after the first prepare. Mobile data pauses and asks before continuing, cancelling
     * any older dialog first. Wi-Fi resumes after 500 ms if the view still exists. No network
     * shows a toast and pauses.
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (enableShowDailog) {
                switch (CommonUtils.getNetworkType(getActivity())) {
                    case CommonUtils.NETWORK_MOBILE:
                        stopPlay();
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.cancel();
                        }
                        mDialog = new NewConfirmDialog(context, new NewConfirmDialog.ConfirmDialogListener() {

                            @Override
                            public void onConfirm(View v) {
                                mDialog.cancel();
                                // Resumes 500 ms after the dialog closes, on a new Handler rather
                                // than mHandler.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        startPlay();
                                    }
                                }, 500);
                            }

                            @Override
                            public void onCancel(View v) {
                                mDialog.cancel();
                            }
                        });
                        mDialog.show();
                        mDialog.setConfirm(getString(R.string.live_video_continue));
                        mDialog.setCancel(getString(R.string.live_video_exit));
                        mDialog.setContent(getString(R.string.network_notify_live_video));
                        break;
                    case CommonUtils.NETWORK_WIFI:
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (mVideoview != null){
                                    startPlay();
                                }
                            }
                        }, 500);
                        break;
                    case CommonUtils.NETWORK_NONE:
                        CommonUtils.showToast(getActivity(), getString(R.string.network_disable_exit));
                        stopPlay();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Registered on the activity, so unregisterReceiver must go through the same activity.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        myReceiver = new ConnectionChangeReceiver();
        getActivity().registerReceiver(myReceiver, filter);
    }

    /**
     * Skips unregistering when onCreateView returned early and never registered.
     */
    private void unregisterReceiver() {
        if (myReceiver != null) {
            getActivity().unregisterReceiver(myReceiver);
        }
    }

    /**
     * Pass-throughs to the controller. They work only after onCreateView ran with a non-empty url,
     * since mMediaController is looked up in initView.
     */
    public void showTitle(boolean show){
        mMediaController.showTitle(show);
    }

    public void showReturnButton(boolean show){
        mMediaController.showReturnButton(show);
    }

    public void showCloseButton(boolean show){
        mMediaController.showCloseButton(show);
    }

    public void setControllerTitlebarBackground(int color){
        mMediaController.setTitlebarBackground(color);
    }

    public void showBottomLine(boolean is){
        mMediaController.showBottomLine(is);
    }

    /**
     * Posted on EventBus whenever the controller changes the requested orientation, carrying the
     * ActivityInfo value.
     */
    public static class ScreenChangeEvent {
        public int orientation;

        public ScreenChangeEvent(int orientation) {
            this.orientation = orientation;
        }
    }

    /**
     * Posted to ask for the player to be closed: on watchdog timeout, on error, on a failed url
     * check, or from the close button.
     */
    public static class CloseVideoEvent {

    }

    /**
     * Posted by startPlay each time playback starts.
     */
    public static class RequestAudioFocusEvent{

    }

    /**
     * Received by onEventMainThread, which pauses playback.
     */
    public static class AbandonAudioFocusEvent{

    }
}
