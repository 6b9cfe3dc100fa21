package com.ralvador.lottery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;

import java.util.List;

/**
 * Row of equal tabs above a pager: a tap on a tab goes to the listener (which shows the page and
 * selects the tab); the selected tab is coloured and underlined; a tab can carry a count badge.
 */
public class TabItemLayout extends LinearLayout {

    public interface TabItemLayoutListener {
        void onItemClicked(int position);
    }

    /** One tab: its title and a small count badge at its top right. */
    public static class TabItem extends FrameLayout {
        private final TextView mTextView;
        private final TextView mTabNumView;

        public TabItem(Context context) {
            super(context);
            float density = getResources().getDisplayMetrics().density;
            mTextView = new TextView(context);
            mTextView.setGravity(Gravity.CENTER);
            mTextView.setTextSize(15);
            int pad = (int) (12 * density);
            mTextView.setPadding(pad / 2, pad, pad / 2, pad);
            addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            mTabNumView = new TextView(context);
            mTabNumView.setTextColor(Color.WHITE);
            mTabNumView.setTextSize(10);
            mTabNumView.setGravity(Gravity.CENTER);
            mTabNumView.setMinWidth((int) (16 * density));
            mTabNumView.setPadding((int) (4 * density), 0, (int) (4 * density), 0);
            GradientDrawable dot = new GradientDrawable();
            dot.setCornerRadius(8 * density);
            dot.setColor(getResources().getColor(R.color.lib_score_red));
            mTabNumView.setBackground(dot);
            mTabNumView.setVisibility(GONE);
            addView(mTabNumView, new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (16 * density), Gravity.TOP | Gravity.RIGHT));
        }

        public TextView getTextView() {
            return mTextView;
        }

        public TextView getTabNumView() {
            return mTabNumView;
        }

        /** Shows the count on the badge; an empty count or "0" hides it. */
        public void setTabNum(String num) {
            boolean show = !TextUtils.isEmpty(num) && !"0".equals(num);
            mTabNumView.setText(show ? num : "");
            mTabNumView.setVisibility(show ? VISIBLE : GONE);
        }
    }

    private TabItemLayoutListener mListener;
    private final Paint mLinePaint = new Paint();
    private final int mLineHeight;
    private int mSelected = -1;

    public TabItemLayout(Context context) {
        this(context, null);
    }

    public TabItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        mLineHeight = (int) (2 * getResources().getDisplayMetrics().density);
        mLinePaint.setColor(getResources().getColor(R.color.main_tab_center));
    }

    public void setTabItemLayoutListener(TabItemLayoutListener listener) {
        mListener = listener;
    }

    /** Builds one tab per name and selects the tab at the given index. */
    public void setupData(List<String> names, int selected) {
        removeAllViews();
        for (int i = 0; i < names.size(); i++) {
            final int index = i;
            TabItem item = new TabItem(getContext());
            item.getTextView().setText(names.get(i));
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) mListener.onItemClicked(index);
                    else setItemSelected(index);
                }
            });
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        mSelected = -1;
        setItemSelected(selected);
    }

    /** Renames the tabs, each followed by its count when one is given. */
    public void updateTabNames(List<String> names, List<String> counts) {
        for (int i = 0; i < names.size() && i < getChildCount(); i++) {
            String count = counts != null && i < counts.size() ? counts.get(i) : null;
            getTabItem(i).getTextView().setText(TextUtils.isEmpty(count) ? names.get(i) : names.get(i) + " " + count);
        }
    }

    public void setItemSelected(int index) {
        mSelected = index;
        for (int i = 0; i < getChildCount(); i++) {
            TabItem item = getTabItem(i);
            item.setSelected(i == index);
            item.getTextView().setTextColor(getResources().getColor(i == index ? R.color.main_tab_center : R.color.lib_color_font3));
        }
        invalidate();
    }

    public TabItem getTabItem(int index) {
        return index >= 0 && index < getChildCount() ? (TabItem) getChildAt(index) : null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        TabItem item = getTabItem(mSelected);
        if (item != null) {
            TextView text = item.getTextView();
            int left = item.getLeft() + text.getLeft();
            canvas.drawRect(left, getHeight() - mLineHeight, left + text.getWidth(), getHeight(), mLinePaint);
        }
    }
}
