package com.ralvador.lottery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 顶部可收起的布局：第一个子 View 为顶部，向上拖动收起、向下拖动展开；
 * 是否由本布局处理拖动，先询问 OutsideInterceptTouchCallback（返回 true 时交给内部列表滚动）
 */
public class DragTopLayout extends LinearLayout {

    private OutsideInterceptTouchCallback mCallback;
    private float mLastY;
    private int mOffset;

    public DragTopLayout(Context context) {
        this(context, null);
    }

    public DragTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOutsideInterceptTouchCallback(OutsideInterceptTouchCallback callback) {
        mCallback = callback;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastY = ev.getY();
            return false;
        }
        if (ev.getActionMasked() != MotionEvent.ACTION_MOVE || getChildCount() < 2) return false;
        float dy = ev.getY() - mLastY;
        boolean inside = mCallback != null && mCallback.isInterceptTouch();
        return !inside && (dy < 0 && mOffset > -getChildAt(0).getHeight() || dy > 0 && mOffset < 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && getChildCount() > 0) {
            int offset = (int) Math.max(-getChildAt(0).getHeight(), Math.min(0, mOffset + ev.getY() - mLastY));
            mLastY = ev.getY();
            if (offset != mOffset) {
                mOffset = offset;
                setScrollY(-offset);
            }
        }
        return true;
    }

    public interface OutsideInterceptTouchCallback {
        boolean isInterceptTouch();
    }
}
