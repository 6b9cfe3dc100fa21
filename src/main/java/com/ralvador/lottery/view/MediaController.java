package com.ralvador.lottery.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 视频播放控制层：上方标题栏（返回、标题、关闭），下方播放/暂停、进度条、时间与全屏按钮，
 * 中间显示拖动进度；用户操作通过 MediaControllerListener 回调
 */
public class MediaController extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private static final int HIDE_DELAY = 3000;

    public AtomicBoolean mIsShowing = new AtomicBoolean(false);

    private final LinearLayout mTitleLayout;
    private final LinearLayout mBottomLayout;
    private final View mBottomLine;
    private final TextView mReturnButton, mTitle, mCloseButton, mLockButton;
    private final ImageView mPlayButton, mFullButton;
    private final SeekBar mSeekBar;
    private final TextView mPositionText, mDurationText, mProgressText;
    private MediaControllerListener mListener;
    private boolean mScreenLocked;
    private int mPlayState = 1;
    private int mDuration;
    private boolean mShowTitleLayout = true;

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public MediaController(Context context) {
        this(context, null);
    }

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        mTitleLayout = new LinearLayout(context);
        mTitleLayout.setGravity(Gravity.CENTER_VERTICAL);
        mTitleLayout.setBackgroundColor(0x80000000);
        mReturnButton = text(context, "返回", pad);
        mTitle = text(context, "", pad);
        mCloseButton = text(context, "×", pad);
        mTitleLayout.addView(mReturnButton);
        mTitleLayout.addView(mTitle, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mTitleLayout.addView(mCloseButton);
        mBottomLine = new View(context);
        mBottomLine.setBackgroundColor(0x33FFFFFF);
        LinearLayout top = new LinearLayout(context);
        top.setOrientation(LinearLayout.VERTICAL);
        top.addView(mTitleLayout);
        top.addView(mBottomLine, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        mBottomLayout = new LinearLayout(context);
        mBottomLayout.setGravity(Gravity.CENTER_VERTICAL);
        mBottomLayout.setBackgroundColor(0x80000000);
        mPlayButton = new ImageView(context);
        mPlayButton.setPadding(pad, pad, pad, pad);
        mPositionText = text(context, "00:00", pad);
        mSeekBar = new SeekBar(context);
        mSeekBar.setMax(100);
        mDurationText = text(context, "00:00", pad);
        mFullButton = new ImageView(context);
        mFullButton.setPadding(pad, pad, pad, pad);
        mFullButton.setImageResource(android.R.drawable.ic_menu_crop);
        mBottomLayout.addView(mPlayButton);
        mBottomLayout.addView(mPositionText);
        mBottomLayout.addView(mSeekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mBottomLayout.addView(mDurationText);
        mBottomLayout.addView(mFullButton);
        addView(mBottomLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        mLockButton = text(context, "锁", pad);
        mLockButton.setAlpha(0.5f);
        addView(mLockButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.LEFT));
        mProgressText = text(context, "", pad);
        mProgressText.setVisibility(GONE);
        addView(mProgressText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        for (View v : new View[]{mReturnButton, mCloseButton, mLockButton, mPlayButton, mFullButton}) {
            v.setOnClickListener(this);
        }
        mSeekBar.setOnSeekBarChangeListener(this);
        setPlayState(mPlayState);
        setVisibility(GONE);
    }

    private static TextView text(Context context, String s, int pad) {
        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setPadding(pad, pad, pad, pad);
        tv.setText(s);
        return tv;
    }

    private static String format(int ms) {
        int s = Math.max(0, ms) / 1000;
        return s >= 3600 ? String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    public void setListener(MediaControllerListener listener) {
        mListener = listener;
    }

    /** true：暂停中，按钮显示播放；false：播放中，按钮显示暂停 */
    public void setSwitchBg(boolean paused) {
        mPlayButton.setImageResource(paused ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause);
    }

    /** 1 播放中，2 暂停 */
    public void setPlayState(int state) {
        mPlayState = state;
        setSwitchBg(state != 1);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void showTitle(boolean show) {
        mTitle.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public void showCloseButton(boolean show) {
        mCloseButton.setVisibility(show ? VISIBLE : GONE);
    }

    public void showReturnButton(boolean show) {
        mReturnButton.setVisibility(show ? VISIBLE : GONE);
    }

    public void showFullLayout(boolean show) {
        mFullButton.setVisibility(show ? VISIBLE : GONE);
    }

    public void showTitleLayout(boolean show) {
        mShowTitleLayout = show;
        mTitleLayout.setVisibility(show ? VISIBLE : GONE);
        mBottomLine.setVisibility(show ? mBottomLine.getVisibility() : GONE);
    }

    public void showBottomLine(boolean show) {
        mBottomLine.setVisibility(show && mShowTitleLayout ? VISIBLE : GONE);
    }

    public void setTitlebarBackground(int color) {
        mTitleLayout.setBackgroundColor(color);
    }

    public void show() {
        setVisibility(VISIBLE);
        mIsShowing.set(true);
        removeCallbacks(mHideRunnable);
        postDelayed(mHideRunnable, HIDE_DELAY);
    }

    public void hide() {
        removeCallbacks(mHideRunnable);
        setVisibility(GONE);
        mIsShowing.set(false);
    }

    public void hideController() {
        hide();
    }

    public boolean isShowing() {
        return mIsShowing.get();
    }

    public boolean ismScreenLocked() {
        return mScreenLocked;
    }

    public void showProgressTextViews(boolean show) {
        mProgressText.setText(mPositionText.getText() + " / " + mDurationText.getText());
        mProgressText.setVisibility(show ? VISIBLE : GONE);
    }

    public int getProgress() {
        return mSeekBar.getProgress();
    }

    public int getSeekBarHight() {
        return mBottomLayout.getHeight();
    }

    public void setSecondProgress(int percent) {
        mSeekBar.setSecondaryProgress(percent);
    }

    public void setDuration(int duration) {
        mDuration = duration;
        mDurationText.setText(format(duration));
    }

    public void setPosition(int position) {
        mPositionText.setText(format(position));
        if (mDuration > 0) {
            mSeekBar.setProgress((int) (position * 100L / mDuration));
        }
        if (mProgressText.getVisibility() == VISIBLE) {
            showProgressTextViews(true);
        }
    }

    @Override
    public void onClick(View v) {
        show();
        if (v == mLockButton) {
            mScreenLocked = !mScreenLocked;
            mLockButton.setAlpha(mScreenLocked ? 1f : 0.5f);
            return;
        }
        if (mListener == null) return;
        if (v == mPlayButton) {
            if (mPlayState == 1) {
                mListener.onStop();
            } else {
                mListener.onStart();
            }
        } else if (v == mReturnButton) {
            mListener.onExit();
        } else if (v == mCloseButton) {
            mListener.onClose();
        } else if (v == mFullButton) {
            boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            mListener.onScreenRequired(landscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            if (mDuration > 0) mPositionText.setText(format((int) (mDuration * (long) progress / 100)));
            if (mListener != null) mListener.onSeekBarProgressChanged(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        removeCallbacks(mHideRunnable);
        if (mListener != null) mListener.onStartTrackingTouch(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        show();
        if (mListener != null) mListener.onProgress(seekBar.getProgress());
    }

    public interface MediaControllerListener {
        void onStart();

        void onStop();

        void onProgress(int progress);

        void onScreenRequired(int orientation);

        void onExit();

        void onSeekBarProgressChanged(int progress);

        void onStartTrackingTouch(Boolean isMove);

        void onClose();
    }
}
