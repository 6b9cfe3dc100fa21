package com.ralvador.lottery.view;

import android.content.Context;
import android.util.AttributeSet;

/** TabPageIndicator of the mall's category pages, whose tabs share the width: n tabs fill it. */
public class TabPageIndicator4MallSecondary extends TabPageIndicator {

    private int mDivideNum;

    public TabPageIndicator4MallSecondary(Context context) {
        super(context);
    }

    public TabPageIndicator4MallSecondary(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Makes every tab 1/num of the indicator's width. */
    public void setDivideNum(int num) {
        mDivideNum = num;
        if (getWidth() > 0) setTabWidth(getWidth() / num);
        else requestLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mDivideNum > 0 && w > 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    setTabWidth(getWidth() / mDivideNum);
                }
            });
        }
    }
}
