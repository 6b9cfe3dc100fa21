package com.ralvador.lottery.view.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.ralvador.lottery.view.wheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：显示当前项及上下各若干项，上下拖动一行切换一项，点击某行选中该行；
 * 选中项改变时通知 OnWheelChangedListener
 */
public class WheelView extends LinearLayout {
    private AbstractWheelTextAdapter mAdapter;
    private int mVisibleItems = 5;
    private int mCurrentItem;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    private final int mTouchSlop;
    private float mDownY, mLastY;
    private boolean mDragging;
    private int mRowHeight;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        mAdapter = adapter;
        invalidateWheel(true);
    }

    public void setVisibleItems(int count) {
        mVisibleItems = Math.max(1, count);
        invalidateWheel(false);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    public void setCurrentItem(int index, boolean animated) {
        int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
        if (count == 0) return;
        index = Math.max(0, Math.min(count - 1, index));
        if (index == mCurrentItem) return;
        int old = mCurrentItem;
        mCurrentItem = index;
        invalidateWheel(false);
        for (OnWheelChangedListener l : new ArrayList<>(mChangingListeners)) {
            l.onChanged(this, old, index);
        }
    }

    /** 按适配器当前数据重新生成各行 */
    public void invalidateWheel(boolean clearCaches) {
        removeAllViews();
        if (mAdapter == null) return;
        int count = mAdapter.getItemsCount();
        if (mCurrentItem >= count) mCurrentItem = Math.max(0, count - 1);
        int half = mVisibleItems / 2;
        for (int i = mCurrentItem - half; i < mCurrentItem - half + mVisibleItems; i++) {
            View item = mAdapter.getItem(i, this);
            item.setAlpha(i == mCurrentItem ? 1f : 0.4f);
            addView(item);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getChildCount() > 0) mRowHeight = getChildAt(0).getHeight();
    }

    private int rowHeight() {
        return mRowHeight;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = y;
                mDragging = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(y - mDownY) > mTouchSlop) mDragging = true;
                int row = rowHeight();
                if (mDragging && row > 0) {
                    while (mLastY - y >= row) {
                        setCurrentItem(mCurrentItem + 1, true);
                        mLastY -= row;
                    }
                    while (y - mLastY >= row) {
                        setCurrentItem(mCurrentItem - 1, true);
                        mLastY += row;
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragging && rowHeight() > 0) {
                    int tapped = (int) ((y - getPaddingTop()) / rowHeight());
                    setCurrentItem(mCurrentItem + tapped - mVisibleItems / 2, true);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                return true;
        }
        return super.onTouchEvent(event);
    }
}
