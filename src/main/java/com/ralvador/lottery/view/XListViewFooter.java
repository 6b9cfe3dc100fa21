package com.ralvador.lottery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvador.lottery.R;

/**
 * Load-more footer of the app's lists: shows a progress while more items load, a message
 * when there is nothing more, or nothing at all.
 */
public class XListViewFooter extends LinearLayout {
    public static final int STATE_READY = 1;
    public static final int STATE_HIDDEN = 2;
    public static final int STATE_NO_MORE = 3;
    public static final int STATE_LOADING = 5;

    private final LinearLayout mContentView;
    private final ProgressBar mProgressBar;
    private final TextView mHintView;
    private String mMessage;
    private int mState = STATE_HIDDEN;

    public XListViewFooter(Context context) {
        this(context, null);
    }

    public XListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        mContentView = new LinearLayout(context);
        mContentView.setGravity(Gravity.CENTER);
        mContentView.setPadding(pad, pad, pad, pad);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mContentView.addView(mProgressBar);
        mHintView = new TextView(context);
        mHintView.setPadding(pad / 2, 0, 0, 0);
        mHintView.setTextColor(getResources().getColor(R.color.lib_color_font3));
        mContentView.addView(mHintView);
        addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setState(STATE_HIDDEN);
    }

    public View getContentView() {
        return mContentView;
    }

    public int getState() {
        return mState;
    }

    /** Message shown in the no-more state; null restores the default one. */
    public void setMessage(String message) {
        mMessage = message;
        if (mState == STATE_NO_MORE) mHintView.setText(getNoMoreText());
    }

    private String getNoMoreText() {
        return mMessage != null ? mMessage : getContext().getString(R.string.xlistview_footer_hint_notdata);
    }

    public void setState(int state) {
        mState = state;
        switch (state) {
            case STATE_READY:
            case STATE_LOADING:
                mContentView.setVisibility(VISIBLE);
                mProgressBar.setVisibility(VISIBLE);
                mHintView.setText(R.string.loading_waiting);
                break;
            case STATE_NO_MORE:
                mContentView.setVisibility(VISIBLE);
                mProgressBar.setVisibility(GONE);
                mHintView.setText(getNoMoreText());
                break;
            default:
                mContentView.setVisibility(GONE);
                break;
        }
    }

    public void show() {
        mContentView.setVisibility(VISIBLE);
    }

    public void hide() {
        mContentView.setVisibility(GONE);
    }
}
