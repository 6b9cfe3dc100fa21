/*
 * Compound row that inflates a layout holding a score or time text and a blinking TimeSecondView,
 * and lets callers set the text, its color and whether the blink indicator shows.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;

/**
 * 高亮分比比赛时间和闪现的点
 */
public class BlinkScoreTimeView extends LinearLayout {

    private TextView mScoreTimeTv;
    private TimeSecondView mBlinkView;

    public BlinkScoreTimeView(Context context) {
        super(context);
        initViews();
    }

    public BlinkScoreTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BlinkScoreTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // The layout is inflated with no parent and then added as the only child of this
        // LinearLayout; the two child views are looked up in that inflated tree.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_blink_score_time, null);
        mScoreTimeTv = (TextView) view.findViewById(R.id.tv_score_time);
        mBlinkView = (TimeSecondView) view.findViewById(R.id.view_time_second);
        addView(view);
    }

    /**
     * A null or empty text hides both views whatever showBlinkView says; otherwise the text shows
     * and showBlinkView alone decides the indicator. INVISIBLE keeps their space, so the row keeps
     * its width.
     */
    public void setText(String text, boolean showBlinkView) {
        if (TextUtils.isEmpty(text)) {
            mScoreTimeTv.setVisibility(INVISIBLE);
            mBlinkView.setVisibility(INVISIBLE);
        } else {
            mScoreTimeTv.setVisibility(View.VISIBLE);
            mScoreTimeTv.setText(text);
            if (showBlinkView) {
                mBlinkView.setVisibility(View.VISIBLE);
            } else {
                mBlinkView.setVisibility(INVISIBLE);
            }
        }
    }

    public void setTextColor(int color) {
        mScoreTimeTv.setTextColor(color);
    }

}
