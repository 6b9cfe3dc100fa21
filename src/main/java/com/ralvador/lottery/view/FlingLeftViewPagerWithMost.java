package com.ralvador.lottery.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class FlingLeftViewPagerWithMost extends ViewPager {
    private float mX = -1;
    private float mMove = 0;

    private int mOutLimitX;

    private OnPageChangeListener onPageChangeListener;

    private OnFlingLeftViewPagerListener onFlingLeftViewPagerListener;

    public interface OnFlingLeftViewPagerListener {
        void onFlingLeft();
    }

    public FlingLeftViewPagerWithMost(Context context) {
        super(context);

        init();
    }

    public FlingLeftViewPagerWithMost(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        mOutLimitX = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() / 4;
        super.setOnPageChangeListener(mOnPageChangeListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (mX < 0) {
                    mX = event.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
                mMove = event.getX() - mX;
                mX = -1;
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        onPageChangeListener = listener;
    }

    public void setOnFlingLeftViewPagerListener(OnFlingLeftViewPagerListener listener) {
        onFlingLeftViewPagerListener = listener;
    }

    private boolean invalid;
    private OnPageChangeListener mOnPageChangeListener = new OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case SCROLL_STATE_IDLE:
                    if (!invalid && mOutLimitX < mMove && onFlingLeftViewPagerListener != null) {
                        onFlingLeftViewPagerListener.onFlingLeft();
                    }
                    break;
                case SCROLL_STATE_DRAGGING:
                    mX = -1;
                    invalid = false;
                    break;
                case SCROLL_STATE_SETTLING:
                    invalid = true;
                    break;
            }
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }
}
