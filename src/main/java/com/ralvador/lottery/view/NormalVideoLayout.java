/*
 * Hosts a live video player with tap-to-toggle controls, a landscape screen lock and a loading
 * indicator. startPlay(MatchLiveModel) inflates one of two player stubs on first use, plays the
 * model's resource and arms a 30-second timeout that shows an end-of-media toast if playback has
 * not begun. Player callbacks hide the loading layout, cancel that timeout and pass errors,
 * completion and control visibility on to the host's LiveVideoViewListener. A single Handler
 * schedules both the timeout and the auto-hide of controls, so every start, stop and toggle first
 * removes the pending task before posting a new one.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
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

public class NormalVideoLayout extends FrameLayout implements View.OnClickListener {

	private static final String tag = "LiveVideoLayout";
	
	/**
	 * Milliseconds the controls and lock icon stay on screen before mUpdateRunnable hides them.
	 */
	private static final int UI_SHOW_DELAY = 5000;

	LiveVideoView mVideoView;
	
	View controlLayout;
	
	View progressLayout;
	
	ImageView lockImageView;

	ImageButton videoPlayBtn;

	TextView urlTextView;

	/**
	 * Checked when buffering ends, so a video the user paused is not resumed automatically; it is
	 * reset to false by start() and release().
	 */
	private boolean pausedByUser = false;

	/**
	 * When true in landscape, taps show only the locked icon instead of the controls.
	 */
	private boolean videoLocked = false;
	
    /**
     * Created with the constructing thread's looper, so every posted runnable runs on that thread.
     */
    private Handler mHandler = new Handler();

	private LiveVideoViewListener listener;

	private MatchLiveModel model;

	public NormalVideoLayout(Context context) {
		super(context);
	}

	public NormalVideoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NormalVideoLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onClick(View v) {
		// The play button toggles playback and swaps its icon; the full-screen button only asks
		// the listener for the opposite orientation, since this view cannot rotate the activity
		// itself.
		switch (v.getId()) {
		case R.id.video_play_btn:
			if (mVideoView != null) {
				if (mVideoView.isPlaying()) {
					stopPlay(true);
					setPlayButton(true);
				} else {
					startPlay();
					setPlayButton(false);
				}
			}
			break;
		case R.id.video_full_btn:
			// In landscape this requests portrait; in portrait or any other orientation it
			// requests landscape.
			int orientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			
			if (listener != null) {
				listener.onRequestedOrientation(orientation);
			}
			
			break;
		}
	}

	private void setPlayButton(boolean state) {
		videoPlayBtn.setImageResource(state ? R.drawable.video_play : R.drawable.video_stop);
	}

	public boolean isScreanLocked() {
		return videoLocked;
	}

	/**
	 * Also calls showControl(), which toggles visibility, so the lock icon or controls appear or
	 * disappear as part of setting the flag.
	 */
	public void setScreanLocked(boolean lock) {
		videoLocked = lock;
		showControl();
	}

	ViewStub nativeVideoViewStub;

	ViewStub exoVideoViewStub;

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

		// A tap anywhere on the layout toggles the controls through showControl().
		setOnClickListener(onClickListener);
		videoPlayBtn.setOnClickListener(this);
		findViewById(R.id.video_full_btn).setOnClickListener(this);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setOnSystemUiVisibilityChangeListener(new OnSystemUiVisibilityChangeListener() {
				
				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					// When the system bars become visible again, the controls are toggled just as
					// if the layout had been tapped.
					if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
						onClickListener.onClick(NormalVideoLayout.this);
					}
				}
			});
		}
		
		lockImageView.setOnClickListener(mLockOnClickListener);
	}

	public void showUrl(String url) {
		urlTextView.setText(url);
	}

	public void cancelRefreshUI() {
		mHandler.removeCallbacks(mUpdateRunnable);
		controlLayout.setVisibility(View.GONE);
		lockImageView.setVisibility(View.GONE);
	}

	/**
	 * A ViewStub can be inflated only once, so this must run at most once;
	 * startPlay(MatchLiveModel) ensures this by calling it only while mVideoView is null.
	 */
	private void initVideoView() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			/**
			 * 4.1以下使用原生videoview
			 */
			mVideoView = (LiveVideoView) exoVideoViewStub.inflate();
		} else {
			mVideoView = (LiveVideoView) nativeVideoViewStub.inflate();
		}
		// Routes player events into liveVideoViewCallback, which drives the progress layout, the
		// timeout and the listener.
		mVideoView.setLiveVideoViewCallback(liveVideoViewCallback);
	}
	
	public void startPlay(MatchLiveModel model) {
		this.model = model;
		
		if(mVideoView == null) {
			initVideoView();
		}
		
		// If play() throws, the stack trace is printed, the loading layout is not shown, and the
		// timeout below is still armed.
		try {
			mVideoView.play(model.resource);
			startPlay();
			progressLayout.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Removing before posting keeps a single pending timeout when playback is restarted.
		mHandler.removeCallbacks(mTimeoutRunnable);
		mHandler.postDelayed(mTimeoutRunnable, 30 * 1000);
	}
	
	public void release() {
		if(mVideoView != null) {
			mVideoView.suspend();
		}
		
		pausedByUser = false;
		videoLocked = false;
		mHandler.removeCallbacks(mTimeoutRunnable);
		lockImageView.setVisibility(View.GONE);
		// Shows the loading layout again so the next startPlay begins in the loading state.
		progressLayout.setVisibility(View.VISIBLE);
	}

	public void start() {
		pausedByUser = false;
		startPlay();
	}

	public void onPause() {
		// Pauses only when the video is actually playing; the play icon is then shown so a later
		// tap resumes playback.
		if (mVideoView != null && mVideoView.isPlaying()) {
			stopPlay();
			setPlayButton(true);
		}
	}

	private void startPlay() {
		startPlay(false);
	}
	
	private void startPlay(boolean fromUser) {
		mVideoView.start(fromUser);
		mVideoView.setKeepScreenOn(true);
		mHandler.removeCallbacks(mUpdateRunnable);
		// Schedules the controls to hide UI_SHOW_DELAY ms after playback starts.
		mHandler.postDelayed(mUpdateRunnable, UI_SHOW_DELAY);
	}

	private void stopPlay() {
		stopPlay(false);
	}
	
	private void stopPlay(boolean fromUser) {
		mVideoView.pause(fromUser);
		mVideoView.setKeepScreenOn(false);
        // No hide is pending after a pause, so the controls remain on screen while the video is
        // paused.
        mHandler.removeCallbacks(mUpdateRunnable);
	}

	private void stopPlayWithNoBuffer() {
		stopPlay();
	}
    
    /**
     * Hides the controls and lock icon and reports onShow(false) to the listener; it is posted for
     * auto-hide and also runs right away once the player is prepared.
     */
    private Runnable mUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            if(mHandler != null) {
            	controlLayout.setVisibility(View.GONE);
            	lockImageView.setVisibility(View.GONE);
				if (listener != null) {
					listener.onShow(false);
				}
            }
        }
    };
    
	public void showControl() {
		// Works as a toggle: if the controls are showing, they are hidden at once; the hide task
		// posted here only repeats that hide later.
		if (controlLayout.getVisibility() != View.GONE) {
			mHandler.removeCallbacks(mUpdateRunnable);
			mHandler.postDelayed(mUpdateRunnable, UI_SHOW_DELAY);
			controlLayout.setVisibility(View.GONE);
			lockImageView.setVisibility(View.GONE);
			if (listener != null) {
				listener.onShow(false);
			}
		} else {
			//横屏且锁定状态
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
					&& videoLocked) {
				lockImageView.setImageResource(R.drawable.video_locked);
				// In the locked state, the first tap shows the locked icon for UI_SHOW_DELAY ms
				// with a toast, and a tap while the icon is visible hides it, without ever showing
				// the controls.
				if (lockImageView.getVisibility() != View.VISIBLE) {
					lockImageView.setVisibility(View.VISIBLE);
					mHandler.postDelayed(mUpdateRunnable, UI_SHOW_DELAY);
					CommonUtils.showToast(getContext(), getContext()
							.getString(R.string.video_screen_locked));
				} else {
					lockImageView.setVisibility(View.GONE);
				}
			} else {
				// The unlock icon is offered only in landscape; in portrait only the controls are
				// shown.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					lockImageView.setImageResource(R.drawable.video_unlock);
					lockImageView.setVisibility(View.VISIBLE);
				} else {
					lockImageView.setVisibility(View.GONE);
				}
				controlLayout.setVisibility(View.VISIBLE);
				if (listener != null) {
					listener.onShow(true);
				}
				mHandler.postDelayed(mUpdateRunnable, UI_SHOW_DELAY);
			}
		}
	}

	private OnClickListener mLockOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Locking hides the controls and shows the locked icon for two seconds; unlocking
			// calls showControl(), which finds the controls hidden and shows them.
			videoLocked = !videoLocked;
			if(videoLocked){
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
				}, 2 * 1000);
			} else {
				showControl();
			}
		}
		
	};

	/**
	 * 超时runnable
	 */
	private Runnable mTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			// Shows the toast only if no player exists or the player still is not playing when the
			// 30 seconds end.
			if(mVideoView == null || !mVideoView.isPlaying()) {
				CommonUtils.showToast(getContext(), getContext().getString(R.string.media_end));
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
	 * Implemented by the host to receive error codes, completion, orientation requests and changes
	 * in control visibility.
	 */
	public interface LiveVideoViewListener {

		public void onError(int errorCode);

		public void onCompletion();
		
		public void onRequestedOrientation(int orientation);
		
		public void onShow(boolean visible);
	};

	private LiveVideoView.LiveVideoViewCallback liveVideoViewCallback = new LiveVideoView.LiveVideoViewCallback() {
		
		@Override
		public void onPrepared() {
			LogUtil.logDebug(tag, "mOnPreparedListener");
			// Posted rather than delayed, so the controls hide as soon as the player is prepared.
			mHandler.post(mUpdateRunnable);
			progressLayout.setVisibility(View.GONE);
		}
		
		@Override
		public void onInfo(int info) {
			LogUtil.logError(tag, "MediaPlayer.OnInfoListener:" + info);
			// Info 16 shows a toast, 18 pauses playback, and 17 and 19 hide the loading layout and
			// cancel the timeout; every other code is only logged.
			switch (info) {
			case 16:
				CommonUtils.showToast(getContext(), getContext().getString(R.string.unsupport_drag));
				break;

				case 18:
					stopPlayWithNoBuffer();
					break;

				case 17:
					// 点击pause后正在缓冲如果此时执行start会造成视频声音–>画面卡住，或者画面抖几下
					if (!pausedByUser && !mVideoView.isPlaying()) {
						startPlay();
					}
					progressLayout.setVisibility(View.GONE);
					mHandler.removeCallbacks(mTimeoutRunnable);
					break;

				case 19:
					progressLayout.setVisibility(View.GONE);
					LogUtil.logError(tag, model + "        " + model.fromServer);
					mHandler.removeCallbacks(mTimeoutRunnable);
					// Calls AppService.startLiveCallback with the model's url and resource only
					// when the model is not marked fromServer.
					if(model != null && !model.fromServer) {
						AppService.startLiveCallback(getContext(), model.url, model.resource);
					}
					break;

				default:
					break;
			}
		}
		
		@Override
		public void onError(int error) {
			LogUtil.logError(tag, "MediaPlayer.OnErrorListener:" + error);
			// Errors 1, 2 and 3 each show their own toast, cancel the timeout and pass the code to
			// the listener; any other code is only logged.
			switch (error) {
			case 2:
				CommonUtils.showToast(getContext(), getContext().getString(R.string.unkow_err));
				mHandler.removeCallbacks(mTimeoutRunnable);
				if (listener != null) {
					listener.onError(error);
				}
				break;

			case 3:
				CommonUtils.showToast(getContext(), getContext().getString(R.string.errmix));
				mHandler.removeCallbacks(mTimeoutRunnable);
				if (listener != null) {
					listener.onError(error);
				}
				break;

			case 1:
				CommonUtils.showToast(getContext(), getContext().getString(R.string.media_end));
				mHandler.removeCallbacks(mTimeoutRunnable);
				if (listener != null) {
					listener.onError(error);
				}
				break;

			default:
				break;
			}
		}
		
		@Override
		public void onCompletion() {
			LogUtil.logDebug(tag, "onCompletion");
			progressLayout.setVisibility(View.GONE);
			// Cancels the timeout so the end-of-media toast is not shown after a normal
			// completion.
			mHandler.removeCallbacks(mTimeoutRunnable);
			if (listener != null) {
				listener.onCompletion();
			}
		}
	};
	
	public void setLiveVideoViewListener(LiveVideoViewListener listener) {
		this.listener = listener;
	}

}
