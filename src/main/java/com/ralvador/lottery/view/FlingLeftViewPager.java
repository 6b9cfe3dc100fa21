package com.ralvador.lottery.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that tells its listener when the user flings right past its first page (a swipe
 * from left to right longer than a quarter of the width that does not change the page), which
 * the app's screens take as "go back".
 */
public class FlingLeftViewPager extends ViewPager {

    public interface OnFlingLeftViewPagerListener {
        void onFlingLeft();
    }

    private OnPageChangeListener mUserListener;
    private OnFlingLeftViewPagerListener mFlingListener;
    private float mDownX = -1;
    private float mMove;
    private boolean mPageChanged;

    public FlingLeftViewPager(Context context) {
        super(context);
        super.setOnPageChangeListener(mInnerListener);
    }

    public FlingLeftViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnPageChangeListener(mInnerListener);
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mUserListener = listener;
    }

    public void setOnFlingLeftViewPagerListener(OnFlingLeftViewPagerListener listener) {
        mFlingListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mPageChanged = false;
                break;
            case MotionEvent.ACTION_UP:
                mMove = mDownX < 0 ? 0 : ev.getX() - mDownX;
                mDownX = -1;
                if (!mPageChanged && getCurrentItem() == 0 && mMove > getWidth() / 4f && mFlingListener != null) {
                    mFlingListener.onFlingLeft();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mDownX = -1;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private final OnPageChangeListener mInnerListener = new OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mUserListener != null) mUserListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            mPageChanged = true;
            if (mUserListener != null) mUserListener.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mUserListener != null) mUserListener.onPageScrollStateChanged(state);
        }
    };
}
