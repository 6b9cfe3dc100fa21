/*
 * Adds swipe-back behaviour to an activity by wrapping it in a SwipeBackLayout. Call
 * onActivityCreate first, which clears the window backgrounds and builds the layout, then
 * onPostCreate to attach it. Before onActivityCreate, getSwipeBackLayout returns null. On each
 * scroll state change, the listener makes the activity translucent so whatever lies beneath shows
 * through.
 */
package com.ralvador.library.swipe;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;

/**
 * SwipeHelper
 *
 */
public class SwipeHelper {
    private Activity activity;
    private SwipeBackLayout swipeBackLayout;

    public SwipeHelper(Activity activity) {
        this.activity = activity;
    }

    public void onActivityCreate() {
        // Colour 0 is fully transparent, so nothing is painted behind the content as the layout
        // slides.
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        activity.getWindow().getDecorView().setBackgroundDrawable(null);

        swipeBackLayout = new SwipeBackLayout(activity);
        //设置侧滑监听
        swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChanged(int state) {
                //状态改变的时候进行背景透明处理
                SwipeUtils.makeTranslucent(activity);
            }

            @Override
            public void onScroll(int mScrollPercent, float mScrollPixels) {
            }

            @Override
            public void onScrollCompleted() {
            }
        });
    }

    /**
     * 绑定activity
     */
    public void onPostCreate() {
        // Relies on onActivityCreate having already built the layout; otherwise this field is
        // still null.
        swipeBackLayout.attachToActivity(activity);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }
}
