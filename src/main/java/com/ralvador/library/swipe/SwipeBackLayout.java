package com.ralvador.library.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑返回布局：包住 Activity 的内容，从屏幕左边缘向右拖动时内容跟随手指移动，
 * 松手时拖过三分之一宽度（或快速向右滑）则滑出并关闭 Activity，否则弹回
 */
public class SwipeBackLayout extends FrameLayout {

    private static final int STATE_IDLE = 0;
    private static final int STATE_DRAGGING = 1;
    private static final int STATE_SETTLING = 2;

    private static final int EDGE_SIZE_DP = 20;
    private static final float FINISH_FRACTION = 1 / 3f;

    private Activity mActivity;
    private View mContentView;
    private boolean mEnable = true;
    private final List<SwipeListener> mListeners = new ArrayList<>();
    private final int mEdgeSize, mTouchSlop, mMinFlingVelocity;
    private float mDownX, mDownY;
    private boolean mTracking, mDragging;
    private VelocityTracker mVelocityTracker;
    private ValueAnimator mAnimator;

    public SwipeBackLayout(Activity activity) {
        super(activity);
        mActivity = activity;
        mEdgeSize = (int) (EDGE_SIZE_DP * getResources().getDisplayMetrics().density);
        ViewConfiguration vc = ViewConfiguration.get(activity);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 8;
    }

    public void addSwipeListener(SwipeListener listener) {
        mListeners.add(listener);
    }

    public void setSwipeBackEnable(boolean enable) {
        mEnable = enable;
    }

    /** 把 Activity 窗口的内容移到本布局中，再把本布局放回窗口 */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        mContentView = content;
        decor.addView(this);
    }

    /** 以动画把内容滑出屏幕并关闭 Activity */
    public void scrollToFinishActivity() {
        setState(STATE_SETTLING);
        settleTo(getWidth(), true);
    }

    private float offset() {
        return mContentView == null ? 0 : mContentView.getTranslationX();
    }

    private void moveTo(float x) {
        if (mContentView == null) return;
        mContentView.setTranslationX(x);
        int width = Math.max(1, getWidth());
        for (SwipeListener l : mListeners) {
            l.onScroll((int) (x * 100 / width), x);
        }
    }

    private void setState(int state) {
        for (SwipeListener l : mListeners) {
            l.onScrollStateChanged(state);
        }
    }

    private void settleTo(int target, final boolean finish) {
        if (mAnimator != null) mAnimator.cancel();
        mAnimator = ValueAnimator.ofFloat(offset(), target);
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setState(STATE_IDLE);
                if (finish) {
                    for (SwipeListener l : mListeners) {
                        l.onScrollCompleted();
                    }
                    mActivity.finish();
                    mActivity.overridePendingTransition(0, 0);
                }
            }
        });
        mAnimator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnable || mContentView == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mTracking = mDownX < mEdgeSize;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                if (mTracking && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                    mDownX = ev.getX();
                    setState(STATE_DRAGGING);
                }
                break;
            default:
                mTracking = false;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging && !onInterceptTouchEvent(ev)) return mTracking;
        if (mVelocityTracker == null) mVelocityTracker = VelocityTracker.obtain();
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveTo(Math.max(0, Math.min(getWidth(), ev.getX() - mDownX)));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocity = mVelocityTracker.getXVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mDragging = mTracking = false;
                boolean finish = ev.getActionMasked() == MotionEvent.ACTION_UP
                        && (offset() > getWidth() * FINISH_FRACTION || velocity > mMinFlingVelocity);
                setState(STATE_SETTLING);
                settleTo(finish ? getWidth() : 0, finish);
                break;
        }
        return true;
    }

    public interface SwipeListener {
        void onScrollStateChanged(int state);

        void onScroll(int scrollPercent, float scrollPixels);

        void onScrollCompleted();
    }
}
