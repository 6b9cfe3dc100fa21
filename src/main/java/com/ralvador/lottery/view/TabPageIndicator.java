package com.ralvador.lottery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;

/**
 * Scrollable row of tabs, one per page of a ViewPager titled by its adapter's page titles: a tap
 * on a tab shows its page, and the tab of the page shown is marked and scrolled into view.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

    /** One tab: a text that can also carry drawables. */
    public static class TabView extends TextView {
        private int mIndex;

        public TabView(Context context) {
            super(context);
        }

        public int getIndex() {
            return mIndex;
        }
    }

    private final LinearLayout mTabLayout;
    private final Paint mLinePaint = new Paint();
    private final int mLineHeight;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mSelectedIndex;
    private int mTabWidth;

    private final OnClickListener mTabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            int index = ((TabView) view).getIndex();
            if (mViewPager != null) mViewPager.setCurrentItem(index);
            selectTab(index);
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mTabLayout = new LinearLayout(context);
        addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mLineHeight = (int) (2 * getResources().getDisplayMetrics().density);
        mLinePaint.setColor(getResources().getColor(R.color.main_tab_center));
    }

    /** Leaves room at the right end of the row (for a button laid over it). */
    public void setRightEmpty() {
        mTabLayout.setPadding(0, 0, (int) (48 * getResources().getDisplayMetrics().density), 0);
    }

    /** Gives every tab the same width (0: each tab as wide as its title). */
    protected void setTabWidth(int width) {
        mTabWidth = width;
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            View tab = mTabLayout.getChildAt(i);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tab.getLayoutParams();
            lp.width = width > 0 ? width : LinearLayout.LayoutParams.WRAP_CONTENT;
            tab.setLayoutParams(lp);
        }
    }

    public TabView getTabView(int index) {
        return index >= 0 && index < mTabLayout.getChildCount() ? (TabView) mTabLayout.getChildAt(index) : null;
    }

    @Override
    public void setViewPager(ViewPager view) {
        mViewPager = view;
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            TabView tab = new TabView(getContext());
            tab.mIndex = i;
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, 0, pad, 0);
            tab.setTextSize(15);
            tab.setOnClickListener(mTabClickListener);
            mTabLayout.addView(tab, new LinearLayout.LayoutParams(mTabWidth > 0 ? mTabWidth : LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        selectTab(mViewPager == null ? 0 : mViewPager.getCurrentItem());
    }

    private void selectTab(int index) {
        mSelectedIndex = index;
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            TabView tab = (TabView) mTabLayout.getChildAt(i);
            tab.setSelected(i == index);
            tab.setTextColor(getResources().getColor(i == index ? R.color.main_tab_center : R.color.lib_color_font3));
        }
        final View tab = getTabView(index);
        if (tab != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = getTabView(mSelectedIndex);
        if (tab != null) {
            canvas.drawRect(tab.getLeft(), getHeight() - mLineHeight, tab.getRight(), getHeight(), mLinePaint);
        }
    }

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager != null) mViewPager.setCurrentItem(item);
        selectTab(item);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
        if (mListener != null) mListener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) mListener.onPageScrollStateChanged(state);
    }
}
