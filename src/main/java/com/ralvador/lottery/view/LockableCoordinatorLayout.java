/*
 * Lets nested scrolling be switched off at runtime: while allowForScroll is false,
 * onStartNestedScroll refuses every new nested scroll.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * 可锁定嵌套滚动的CoordinatorLayout
 */
public class LockableCoordinatorLayout extends CoordinatorLayout {

    private boolean allowForScroll = true;

    public LockableCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockableCoordinatorLayout(Context context) {
        super(context);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Short-circuits before super, so child behaviors are not consulted while locked; a scroll
        // that has already started is unaffected.
        return allowForScroll && super.onStartNestedScroll(child, target, nestedScrollAxes);
    }

    public boolean isAllowForScroll() {
        return allowForScroll;
    }

    public void setAllowForScroll(boolean allowForScroll) {
        this.allowForScroll = allowForScroll;
    }
}
