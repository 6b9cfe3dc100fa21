// Stand-in for the Android support library's SwipeRefreshLayout, written from this project's
// callers. It holds one content view; pulling down while that content is at its top draws a
// spinning indicator down after the finger, and letting go far enough sets it refreshing and calls
// the OnRefreshListener. setRefreshing shows or hides the indicator.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final ProgressBar mIndicator;
    private final int mIndicatorSize, mTriggerDistance, mTouchSlop;
    private int mStartTop, mEndTop; // the indicator's top when the pull starts and while refreshing
    private OnRefreshListener mListener;
    private boolean mRefreshing, mBeingDragged;
    private float mInitialY;
    private float mPull; // how far the indicator has been pulled down

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mIndicatorSize = (int) (40 * density);
        mStartTop = -mIndicatorSize;
        mEndTop = (int) (16 * density);
        mTriggerDistance = (int) (64 * density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mIndicator = new ProgressBar(context);
        mIndicator.setIndeterminate(true);
        mIndicator.setVisibility(GONE);
        addView(mIndicator, new LayoutParams(mIndicatorSize, mIndicatorSize));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /** Where the indicator starts (start) and where it rests while refreshing (end), from the top. */
    public void setProgressViewOffset(boolean scale, int start, int end) {
        mStartTop = start;
        mEndTop = end;
        placeIndicator();
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void setRefreshing(boolean refreshing) {
        setRefreshing(refreshing, false);
    }

    private void setRefreshing(boolean refreshing, boolean notify) {
        mRefreshing = refreshing;
        mPull = 0;
        placeIndicator();
        if (refreshing && notify && mListener != null) mListener.onRefresh();
    }

    private void placeIndicator() {
        mIndicator.setVisibility(mRefreshing || mPull > 0 ? VISIBLE : GONE);
        mIndicator.setTranslationY(mRefreshing ? mEndTop : mStartTop + mPull);
        mIndicator.setAlpha(mRefreshing ? 1f : Math.min(1f, mPull / mTriggerDistance));
        mIndicator.bringToFront();
    }

    /** The content: the one child that is not the indicator. */
    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mIndicator) return getChildAt(i);
        }
        return null;
    }

    public boolean canChildScrollUp() {
        View target = getTarget();
        return target != null && target.canScrollVertically(-1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        View target = getTarget();
        if (target != null) {
            target.measure(MeasureSpec.makeMeasureSpec(Math.max(0, w - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, h - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY));
        }
        mIndicator.measure(MeasureSpec.makeMeasureSpec(mIndicatorSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mIndicatorSize, MeasureSpec.EXACTLY));
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View target = getTarget();
        if (target != null) {
            target.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + target.getMeasuredWidth(), getPaddingTop() + target.getMeasuredHeight());
        }
        int left = (getWidth() - mIndicatorSize) / 2;
        mIndicator.layout(left, 0, left + mIndicatorSize, mIndicatorSize);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || canChildScrollUp()) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged && ev.getY() - mInitialY > mTouchSlop) {
                    mBeingDragged = true;
                    mInitialY += mTouchSlop;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || canChildScrollUp()) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mBeingDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged && ev.getY() - mInitialY > mTouchSlop) {
                    mBeingDragged = true;
                    mInitialY += mTouchSlop;
                }
                if (mBeingDragged) {
                    mPull = Math.max(0, Math.min((ev.getY() - mInitialY) / 2, mTriggerDistance * 2));
                    placeIndicator();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    if (mPull >= mTriggerDistance) {
                        setRefreshing(true, true);
                    } else {
                        setRefreshing(false, false);
                    }
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                setRefreshing(false, false);
                return false;
        }
        return mBeingDragged;
    }
}
