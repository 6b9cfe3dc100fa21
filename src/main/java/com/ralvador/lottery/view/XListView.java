package com.ralvador.lottery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * ListView with pull-to-refresh (a header that grows while the list is pulled down from its top)
 * and load-more (a footer that asks the listener for more items when it comes into view).
 * The footer states set by setPullLoadEnable: 1 more to load, 2 and 4 nothing shown,
 * 3 nothing more to load, 5 loading.
 */
public class XListView extends ListView {

    public interface OnXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final float PULL_RATIO = 1.8f;

    private OnXListViewListener mListener;
    private OnScrollListener mScrollListener;
    private LinearLayout mHeader;
    private View mHeaderContent;
    protected XListViewFooter mFooter;
    private boolean mFooterAdded;
    private boolean mPullRefreshEnable = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private int mLoadState = XListViewFooter.STATE_HIDDEN;
    /** The item count a scroll to the end last asked more for: a failed load is asked again by a tap on the footer. */
    private int mLoadMoreCount = -1;
    private int mRefreshHeight;
    private float mLastY = -1;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /** Whether the list carries the pull-to-refresh header as its first row. */
    protected boolean hasRefreshHeader() {
        return true;
    }

    private void init(Context context) {
        mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        if (hasRefreshHeader()) {
            mHeader = new LinearLayout(context);
            LinearLayout content = new LinearLayout(context);
            content.setGravity(Gravity.CENTER);
            content.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
            mHeader.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
            mHeaderContent = content;
            addHeaderView(mHeader, null, false);
        } else {
            mPullRefreshEnable = false;
        }
        mFooter = new XListViewFooter(context);
        mFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        super.setOnScrollListener(mInnerScrollListener);
    }

    public void setXListViewListener(OnXListViewListener listener) {
        mListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable && mHeader != null;
        if (!mPullRefreshEnable) setHeaderHeight(0);
    }

    public void setPullLoadEnable(int state) {
        mLoadState = state == 4 ? XListViewFooter.STATE_HIDDEN : state;
        if (!mLoadingMore || mLoadState != XListViewFooter.STATE_READY) mFooter.setState(mLoadState);
    }

    /** Adds the load-more footer to the list (true) or takes it away (false). */
    public void setFooterReady(boolean ready) {
        if (ready && !mFooterAdded) {
            addFooterView(mFooter, null, false);
            mFooterAdded = true;
        } else if (!ready && mFooterAdded) {
            removeFooterView(mFooter);
            mFooterAdded = false;
        }
    }

    public void setFooterLoading() {
        mFooter.setState(XListViewFooter.STATE_LOADING);
    }

    /** Shows the refresh header and asks the given listener to refresh. */
    public void refresh(OnXListViewListener listener) {
        mListener = listener;
        startRefresh();
    }

    public void stopRefresh() {
        mRefreshing = false;
        mLoadMoreCount = -1;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        mLoadingMore = false;
        mFooter.setState(mLoadState);
    }

    private void startRefresh() {
        mRefreshing = true;
        if (mPullRefreshEnable) setHeaderHeight(mRefreshHeight);
        if (mListener != null) mListener.onRefresh();
    }

    private void startLoadMore() {
        if (mLoadingMore || mRefreshing && mPullRefreshEnable || mLoadState != XListViewFooter.STATE_READY || mListener == null) return;
        mLoadingMore = true;
        mFooter.setState(XListViewFooter.STATE_LOADING);
        mListener.onLoadMore();
    }

    private int getHeaderHeight() {
        return mHeaderContent == null ? 0 : mHeaderContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        if (mHeaderContent == null) return;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
        int h = Math.max(0, height);
        if (lp.height != h) {
            lp.height = h;
            mHeaderContent.setLayoutParams(lp);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY < 0) mLastY = ev.getRawY();
                float dy = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (mPullRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || dy > 0)) {
                    setHeaderHeight(getHeaderHeight() + (int) (dy / PULL_RATIO));
                    setSelection(0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (mPullRefreshEnable && !mRefreshing && getHeaderHeight() > 0) {
                    if (getHeaderHeight() >= mRefreshHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private final Runnable mLoadMoreRunnable = new Runnable() {
        @Override
        public void run() {
            startLoadMore();
        }
    };

    private final OnScrollListener mInnerScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mScrollListener != null) mScrollListener.onScrollStateChanged(view, scrollState);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mFooterAdded && mLoadState == XListViewFooter.STATE_READY && !mLoadingMore
                    && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                    && firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != mLoadMoreCount) {
                mLoadMoreCount = totalItemCount;
                removeCallbacks(mLoadMoreRunnable);
                post(mLoadMoreRunnable);
            }
            if (mScrollListener != null) mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    };
}
