/*
 * Hosts a live video player with an auto-hiding control overlay, a play and pause button, a
 * full-screen orientation toggle and, in landscape, a screen lock. The first startPlay(model)
 * inflates one of two stubbed player views, chosen by SDK level, and arms a 30-second timeout.
 * Player events come back through liveVideoViewCallback and become toasts, progress-layout changes
 * and calls on LiveVideoViewListener. One Handler carries the hide timer, the timeout and the
 * lock-icon hide, while pausedByUser and videoLocked are shared across the callbacks.
 * startPlay(model) must come before start, since only it creates the player.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.model.MatchLiveModel;
import com.ralvador.lottery.service.AppService;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LogUtil;

public class LiveVideoLayout extends FrameLayout implements View.OnClickListener {

    private static final String tag = "LiveVideoLayout";
    /**
     * Null until the first startPlay(model); after that it is kept, even across release.
     */
    LiveVideoView mVideoView;

    private LiveVideoViewListener listener;
    private MatchLiveModel model;

    ViewStub nativeVideoViewStub;
    ViewStub exoVideoViewStub;
    ImageButton videoPlayBtn;
    TextView urlTextView;
    View controlLayout;
    View progressLayout;
    ImageView lockImageView;

    public LiveVideoLayout(Context context) {
        super(context);
    }

    public LiveVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Set when playback is paused by the button or by onPause, and cleared on resume; while it is
     * set, info code 17 does not restart playback.
     */
    private boolean pausedByUser = false;

    @Override
    public void onClick(View v) {
        // The play button toggles. A playing view is paused as a user click and the play icon is
        // shown; otherwise playback resumes and the stop icon appears. The full button asks the
        // listener for the opposite orientation: portrait when currently landscape, landscape
        // otherwise.
        switch (v.getId()) {
            case R.id.video_play_btn:
                if (mVideoView != null) {
                    if (mVideoView.isPlaying()) {
                        stopPlay(true);
                        pausedByUser = true;
                        setPlayButton(true);
                    } else {
                        pausedByUser = false;
                        startPlay();
                        setPlayButton(false);
                    }
                }
                break;
            case R.id.video_full_btn:
                boolean isFullScreen = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                if (listener != null) {
                    listener.onRequestedOrientation(isFullScreen ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
        }
    }

    private void setPlayButton(boolean is_play) {
        // true shows the play icon, meaning playback is paused; false shows the stop icon.
        videoPlayBtn.setImageResource(is_play ? R.drawable.video_play : R.drawable.video_stop);
    }

    /**
     * While true, showControl in landscape only flashes the locked icon and never reveals the
     * control layout.
     */
    private boolean videoLocked = false;

    public boolean isScreanLocked() {
        return videoLocked;
    }

    public void setScreanLocked(boolean lock) {
        videoLocked = lock;
        showControl();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        nativeVideoViewStub = (ViewStub) findViewById(R.id.video_native_view);
        exoVideoViewStub = (ViewStub) findViewById(R.id.video_exo_view);

        videoPlayBtn = (ImageButton) findViewById(R.id.video_play_btn);
        urlTextView = (TextView) findViewById(R.id.url);
        controlLayout = findViewById(R.id.control_layout);
        progressLayout = findViewById(R.id.process_layout);
        lockImageView = (ImageView) findViewById(R.id.video_full_lock);

        // The listener fields are already set here, because field initializers run during
        // construction, before inflation finishes. Tapping anywhere on the layout toggles the
        // overlay.
        setOnClickListener(onClickListener);
        videoPlayBtn.setOnClickListener(this);
        findViewById(R.id.video_full_btn).setOnClickListener(this);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // The system bars coming back, signalled by a visibility of 0, toggles the
                    // overlay just like a tap.
                    if (visibility == View.VISIBLE) {
                        onClickListener.onClick(LiveVideoLayout.this);
                    }
                }
            });
        }
        lockImageView.setOnClickListener(mLockOnClickListener);
    }

    private static final int UI_SHOW_DELAY = 5000;
    public void showUrl(String url){
        urlTextView.setText(url);
    }

    public void cancelRefreshUI() {
        // Drops the pending hide and hides the controls and lock icon at once, without calling
        // listener.onShow.
        mHandler.removeCallbacks(mUpdateRunnable);
        controlLayout.setVisibility(View.GONE);
        lockImageView.setVisibility(View.GONE);
    }

    /**
     * The hide timer: it hides the controls and lock icon and reports onShow(false). It is posted
     * 5 seconds after the controls are shown or playback starts, and at once when the player is
     * prepared.
     */
    private Runnable mUpdateRunnable = new Runnable() {

        @Override
        public void run() {
            if (mHandler != null) {
                controlLayout.setVisibility(View.GONE);
                lockImageView.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onShow(false);
                }
            }
        }
    };

    private void initVideoView(){
        // A ViewStub can only be inflated once, which is why startPlay(model) calls this only
        // while mVideoView is null. SDK 18 and above get the exo stub, older versions the native
        // stub.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mVideoView = (LiveVideoView) exoVideoViewStub.inflate();
        } else {
            mVideoView = (LiveVideoView) nativeVideoViewStub.inflate();
        }
        mVideoView.setLiveVideoViewCallback(liveVideoViewCallback);
    }
    /**
     * Bound to the thread that builds the view; it carries the hide timer, the 30-second timeout
     * and the lock-icon hide.
     */
    private Handler mHandler = new Handler();
    private AudioManager mAudioManager;

    {
        // Runs after the superclass constructor, so getContext already returns the constructor's
        // context.
        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Passed to listener.onError when an rtmp resource is started below SDK 18.
     */
    private static final int TAG_ERROR = -1010;

    /**
     * Posted 30 seconds after startPlay(model), and removed by errors 1 to 3, info codes 17 and
     * 19, completion and release. If it still fires and nothing is playing, the media-end toast is
     * shown.
     */
    private Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (mVideoView != null) {
                if (!mVideoView.isPlaying()) {
                    CommonUtils.showToast(getContext(), getContext().getString(R.string.media_end));
                }
            } else {
                CommonUtils.showToast(getContext(), getContext().getString(R.string.media_end));
            }
        }
    };

    private LiveVideoView.LiveVideoViewCallback liveVideoViewCallback = new LiveVideoView.LiveVideoViewCallback() {
        @Override
        public void onError(int what) {
            LogUtil.logError(tag, "MediaPlayer.OnErrorListener:" + what);
            // Codes 1, 2 and 3 each show their own toast, cancel the timeout and are forwarded to
            // the listener; any other code is only logged.
            switch (what) {
                case 1:
                    CommonUtils.showToast(getContext(), getContext().getString(R.string.media_end));
                    mHandler.removeCallbacks(mTimeoutRunnable);
                    if (listener != null) {
                        listener.onError(what);
                    }
                    break;
                case 2:
                    CommonUtils.showToast(getContext(), getContext().getString(R.string.unkow_err));
                    mHandler.removeCallbacks(mTimeoutRunnable);
                    if (listener != null) {
                        listener.onError(what);
                    }
                    break;
                case 3:
                    CommonUtils.showToast(getContext(), getContext().getString(R.string.errmix));
                    mHandler.removeCallbacks(mTimeoutRunnable);
                    if (listener != null) {
                        listener.onError(what);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onInfo(int what) {
            LogUtil.logError(tag, "MediaPlayer.OnInfoListener:" + what);
            switch (what) {
                case 16:
                    CommonUtils.showToast(getContext(), getContext().getString(R.string.unsupport_drag));
                    break;
                case 17:
                    // Resumes only when the user did not pause and the view is not already
                    // playing; in either case the progress layout is hidden and the timeout is
                    // cancelled.
                    if (!pausedByUser && !mVideoView.isPlaying()) {
                        startPlay();
                    }
                    progressLayout.setVisibility(View.GONE);
                    mHandler.removeCallbacks(mTimeoutRunnable);
                    break;
                case 18:
                    // Only an ExoVideoView marked as restarting shows the progress layout, and the
                    // flag is cleared so this happens once per restart. Playback is then paused
                    // without the user flag.
                    if (mVideoView instanceof ExoVideoView && mVideoView.isRestart()) {
                        progressLayout.setVisibility(View.VISIBLE);
                        mVideoView.setIsRestart(false);
                    }
                    setPlayButton(false);
                    stopPlayWithNoBuffer();
                    break;
                case 19:
                    progressLayout.setVisibility(View.GONE);
                    setPlayButton(false);
                    LogUtil.logError(tag, model + "        " + model.fromServer);
                    mHandler.removeCallbacks(mTimeoutRunnable);
                    // Only a model not marked as coming from the server is reported to AppService,
                    // with its url and resource.
                    if (model != null && (!model.fromServer)) {
                        AppService.startLiveCallback(getContext(), model.url, model.resource);
                    }
                    break;
            }
        }

        @Override
        public void onCompletion() {
            LogUtil.logDebug(tag, "onCompletion");
            progressLayout.setVisibility(View.GONE);
            mHandler.removeCallbacks(mTimeoutRunnable);
            if (listener != null) {
                listener.onCompletion();
            }
        }

        @Override
        public void onPrepared() {
            LogUtil.logDebug(tag, "mOnPreparedListener");
            // Posting the hide runnable now hides the overlay as soon as the player is ready.
            mHandler.post(mUpdateRunnable);
            progressLayout.setVisibility(View.GONE);
        }
    };

    private OnClickListener mLockOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Locking hides the controls, shows the locked icon with a toast and hides that icon 2
            // seconds later. Unlocking goes through showControl, which, with the controls hidden,
            // shows them with the unlock icon in landscape.
            videoLocked = !videoLocked;

            if (videoLocked) {
                controlLayout.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onShow(false);
                }
                lockImageView.setImageResource(R.drawable.video_locked);
                CommonUtils.showToast(getContext(), getContext().getString(R.string.video_lock_success));

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lockImageView.setVisibility(View.GONE);
                    }
                }, 2000);
            } else {
                showControl();
            }
        }
    };

    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            showControl();
        }
    };

    /**
     * Each focus change is only logged; playback is not paused or resumed here.
     */
    public AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int code) {
            LogUtil.logDebug("Test", "AudioFocus: code:" + code);
            switch (code) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    LogUtil.logError(tag, "AudioFocus: received AUDIOFOCUS_GAIN");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    LogUtil.logError(tag, "AudioFocus: received AUDIOFOCUS_LOSS");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    LogUtil.logError(tag, "AudioFocus: received AUDIOFOCUS_LOSS_TRANSIENT");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    LogUtil.logError(tag, "AudioFocus: received AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    break;
                default:
                    LogUtil.logError(tag, "AudioFocus: Unknown audio focus change code");
            }
        }
    };

    /**
     * Toggles the overlay. If the controls are showing, they are hidden now, the listener gets
     * onShow(false) and the hide timer is re-armed for 5 seconds. If they are hidden, a locked
     * landscape view only flips the locked icon, toasting and arming the timer when the icon
     * appears, and then returns. Otherwise the controls appear, with the unlock icon in landscape
     * and no lock icon in portrait, onShow(true) is sent, and the timer hides them after 5
     * seconds.
     */
    public void showControl() {
        if (controlLayout.getVisibility() != View.GONE) {
            mHandler.removeCallbacks(mUpdateRunnable);
            mHandler.postDelayed(mUpdateRunnable, 5000);
            controlLayout.setVisibility(View.GONE);
            lockImageView.setVisibility(View.GONE);
            if (listener != null) {
                listener.onShow(false);
            }
        } else {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (videoLocked) {
                    lockImageView.setImageResource(R.drawable.video_locked);
                    if (lockImageView.getVisibility() != View.VISIBLE) {
                        lockImageView.setVisibility(View.VISIBLE);

                        mHandler.postDelayed(mUpdateRunnable, 5000);

                        CommonUtils.showToast(getContext(), getContext().getString(R.string.video_screen_locked));
                    } else {
                        lockImageView.setVisibility(View.GONE);
                    }
                    return;
                } else {
                    lockImageView.setImageResource(R.drawable.video_unlock);
                    lockImageView.setVisibility(View.VISIBLE);
                }
            } else {
                lockImageView.setVisibility(View.GONE);
            }

            controlLayout.setVisibility(View.VISIBLE);
            if (listener != null) {
                listener.onShow(true);
            }

            mHandler.postDelayed(mUpdateRunnable, 5000);
        }
    }

    /**
     * true only when a model is set, its resource contains "rtmp" and the player is playing or
     * buffering; without a model the player is not touched.
     */
    public boolean checkoutPlayState() {
        if (model == null) {
            return false;
        }
        if (model.resource.contains("rtmp") && (mVideoView.isPlaying() || mVideoView.isBuffering())) {
            return true;
        }
        return false;
    }

	public void setLiveVideoViewListener(LiveVideoViewListener listener) {
		this.listener = listener;
	}

    public void startPlay(MatchLiveModel model) {
        this.model = model;
        if (mVideoView == null) {
            initVideoView();
        }
        try {
            // Returning here also skips the timeout below. An exception from play is printed, and
            // the timeout is still armed.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2 && model.resource.contains("rtmp")) {
                listener.onError(TAG_ERROR);
                return;
            }
            mVideoView.play(model.resource);
            startPlay();
            progressLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mHandler.removeCallbacks(mTimeoutRunnable);
        // Any earlier timeout was dropped just above, so only the latest start can fire it.
        mHandler.postDelayed(mTimeoutRunnable, 30000);
    }

    public void release() {
        // Suspends the player but keeps it for reuse, clears both flags, cancels the timeout and
        // shows the progress layout ready for the next start.
        if (mVideoView != null) {
            mVideoView.suspend();
        }
        pausedByUser = false;
        videoLocked = false;
        mHandler.removeCallbacks(mTimeoutRunnable);
        lockImageView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Resumes after onPause; it needs the player, so startPlay(model) must have run.
     */
    public void start() {
        pausedByUser = false;
        startPlay();
    }

    public void onPause() {
        if (mVideoView != null) {
            // Only with a player: marked as a user pause even when nothing is playing, so info
            // code 17 will not restart playback; audio focus is given up in both cases.
            pausedByUser = true;
            if (mVideoView.isPlaying()) {
                stopPlay();
                setPlayButton(true);
            }
            abandonAudioFocus();
        }
    }

    private void startPlay() {
        startPlay(false);
    }

    private void startPlay(boolean full) {
        // Transient audio focus on the music stream is requested on every start, and the screen is
        // kept on while playing.
        requestAudioFocus();
        mVideoView.start(full);
        mVideoView.setKeepScreenOn(true);
        mHandler.removeCallbacks(mUpdateRunnable);
        mHandler.postDelayed(mUpdateRunnable, 5000);
    }

    private void stopPlay() {
        stopPlay(false);
    }

    private void stopPlay(boolean userClick) {
        // The userClick flag goes to the player's pause; the hide timer is cancelled so the
        // overlay stays as it is while paused.
        mVideoView.pause(userClick);
        mVideoView.setKeepScreenOn(false);
        mHandler.removeCallbacks(mUpdateRunnable);
    }

    private void stopPlayWithNoBuffer() {
        stopPlay();
    }

    private void abandonAudioFocus() {
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(mAudioFocusListener);
        }
    }

    private void requestAudioFocus() {
        if (mAudioManager != null) {
            mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    /**
     * onShow reports the overlay being shown or hidden, onError receives player codes 1 to 3 or
     * TAG_ERROR, and onRequestedOrientation receives an ActivityInfo screen-orientation constant.
     */
    public interface LiveVideoViewListener {
        void onCompletion();

        void onShow(boolean show);

        void onError(int what);

        void onRequestedOrientation(int orientation);
    }
}
