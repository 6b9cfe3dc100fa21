package com.ralvador.lottery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;

/**
 * Stands over a list or page while its data loads, and shows why there is nothing to show
 * (empty, failed, no network) with a message, an icon and a retry (child with id refresh).
 * A click on the view or on its retry child goes to the click listener its screen sets.
 */
public class EmptyView extends LinearLayout {

    private View mProgressView;
    private ImageView mIconView;
    private TextView mTextView;
    private View mRefreshView;
    private View mBottomView;
    private int mBgRes;

    public EmptyView(Context context) {
        super(context);
        init();
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        inflate(getContext(), R.layout.view_empty, this);
        mProgressView = findViewById(R.id.view_list_empty_progress);
        mIconView = (ImageView) findViewById(R.id.icon);
        mTextView = (TextView) findViewById(R.id.view_list_empty_text);
        mRefreshView = findViewById(R.id.refresh);
        mBottomView = findViewById(R.id.bottom_view);
        mRefreshView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performClick();
            }
        });
        onLoading();
    }

    private void setState(boolean progress, int iconRes, CharSequence text, boolean refresh) {
        mProgressView.setVisibility(progress ? VISIBLE : GONE);
        mIconView.setVisibility(iconRes != 0 ? VISIBLE : GONE);
        if (iconRes != 0) mIconView.setImageResource(iconRes);
        mTextView.setBackground(null);
        mTextView.setVisibility(text != null ? VISIBLE : GONE);
        mTextView.setText(text);
        mRefreshView.setVisibility(refresh ? VISIBLE : GONE);
        if (mBgRes != 0) setBackgroundResource(mBgRes);
        if (!progress) setVisibility(VISIBLE);
    }

    public void onLoading() {
        setState(true, 0, null, false);
    }

    public void onLoading(String text) {
        setState(true, 0, text, false);
    }

    public void showLoading(boolean show) {
        if (show) onLoading();
        else mProgressView.setVisibility(GONE);
    }

    public void onEmpty() {
        onEmpty(getContext().getString(R.string.no_data));
    }

    public void onEmpty(String text) {
        setState(false, 0, text, false);
    }

    /** Empty state drawn by a picture (which carries its own words). */
    public void onEmptyWithBackgroud(int res) {
        setState(false, 0, "", false);
        mTextView.setBackgroundResource(res);
    }

    public void onFailed(String text) {
        setState(false, 0, text, false);
    }

    public void showNothingData(String text, int iconRes) {
        setState(false, iconRes, text, false);
    }

    public void showNetworkNotGoodStatus(String text, int iconRes) {
        setState(false, iconRes, text, true);
    }

    public void showNetworkNotGoodStatus(boolean show) {
        if (show) showNetworkNotGoodStatus(getContext().getString(R.string.communicating_failed), R.drawable.no_network);
        else onLoading();
    }

    public void setEmptyBackground(int res) {
        mBgRes = res;
        if (res != 0) setBackgroundResource(res);
    }

    public void showBottom(boolean show) {
        mBottomView.setVisibility(show ? VISIBLE : GONE);
    }

    /** Shows (starting in the loading state if it was hidden) or hides the view. */
    public void show(boolean visible) {
        if (visible && getVisibility() != VISIBLE) onLoading();
        setVisibility(visible ? VISIBLE : GONE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }
}
