/*
 * Resizes the activity's top content view so it stays above the soft keyboard. attach registers a
 * global layout listener that runs only while the activity can still be reached through the soft
 * reference. The listener compares the window's visible height with the last value seen; when it
 * changes, it sets the view's layout height and requests layout. detach removes the listener, but
 * only on API 16 and later.
 */
package com.ralvador.lottery.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.lang.ref.SoftReference;

public class InputMethodMeasurer {
    private View contentView;
    private FrameLayout.LayoutParams contentParams;
    private SoftReference<Activity> activityRef;
    /**
     * Starts at 0, so the first layout pass always adjusts the height.
     */
    private int lastVisibleHeight;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    @SuppressWarnings("deprecation")
    public InputMethodMeasurer(Activity activity) {
        activityRef = new SoftReference<Activity>(activity);
        // The content frame must have at least one child whose params are
        // FrameLayout.LayoutParams, or this constructor throws.
        contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    @SuppressWarnings("deprecation")
    public void attach() {
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (activityRef != null && activityRef.get() != null) {
                    adjustLayout();
                }
            }
        };
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void detach() {
        if (contentView != null && layoutListener != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    @SuppressWarnings("deprecation")
    private void adjustLayout() {
        int visibleHeight = getVisibleHeight();
        if (visibleHeight != lastVisibleHeight) {
            int rootHeight = contentView.getRootView().getHeight();
            int keyboardHeight = rootHeight - visibleHeight;
            // The keyboard counts as shown when it hides more than a third of the root. Example: a
            // root of 1920 with 1000 visible gives 920 > 640, so the height becomes 1000. With
            // 1800 visible the difference is 120, so the view goes back to full height, minus the
            // status bar before KitKat.
            if (keyboardHeight > (rootHeight / 3)) {
                contentParams.height = rootHeight - keyboardHeight;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    contentParams.height = rootHeight;
                } else {
                    contentParams.height = rootHeight
                            - CommonUtils.getStatusBarHeight(activityRef.get());
                }
            }
            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }

    private int getVisibleHeight() {
        Rect visibleFrame = new Rect();
        contentView.getWindowVisibleDisplayFrame(visibleFrame);
        int actualHeight;
        // From KitKat on, the status bar height is added to the frame's height, so a frame from 75
        // to 1920 with a 75px bar measures 1920.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            actualHeight = visibleFrame.bottom - visibleFrame.top
                    + CommonUtils.getStatusBarHeight(activityRef.get());
        } else {
            actualHeight = visibleFrame.bottom - visibleFrame.top;
        }
        return actualHeight;
    }
}
