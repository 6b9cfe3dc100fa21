package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * 折叠头部中的标题：随页面滚动，当它被推到工具栏（高度 threshold）下方遮住时通知显示工具栏标题，
 * 并报告它离工具栏底部的距离
 */
public class FloatingTextView extends TextView implements ViewTreeObserver.OnPreDrawListener {

    private FloatingTextViewListener mListener;
    private int mThreshold;
    private Boolean mTitleVisible, mButtonVisible;
    private int mPadding = -1;
    private final int[] mLocation = new int[2];

    public FloatingTextView(Context context) {
        super(context);
    }

    public FloatingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(FloatingTextViewListener listener) {
        mListener = listener;
    }

    /** 工具栏底部在窗口中的位置 */
    public void setThreshold(int threshold) {
        mThreshold = threshold;
        onPreDraw();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onPreDraw() {
        if (mListener == null || mThreshold <= 0 || !isLaidOut()) return true;
        getLocationInWindow(mLocation);
        int top = mLocation[1];
        boolean titleVisible = top + getHeight() <= mThreshold;
        boolean buttonVisible = top >= mThreshold;
        int padding = Math.max(0, top - mThreshold);
        if (mTitleVisible == null || mTitleVisible != titleVisible) {
            mTitleVisible = titleVisible;
            mListener.onTitleVisibleChanged(titleVisible);
        }
        if (mButtonVisible == null || mButtonVisible != buttonVisible) {
            mButtonVisible = buttonVisible;
            mListener.onButtonVisibleChanged(buttonVisible);
        }
        if (padding != mPadding) {
            mPadding = padding;
            mListener.onPaddingChanged(padding);
        }
        return true;
    }

    public interface FloatingTextViewListener {
        void onTitleVisibleChanged(boolean visible);

        void onPaddingChanged(int padding);

        void onButtonVisibleChanged(boolean visible);
    }
}
