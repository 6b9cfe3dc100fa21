/*
 * Keeps a view clear of the bottom system window inset by using that inset as the view's bottom
 * margin.
 */
package com.ralvador.lottery.util;

import android.os.Build;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.view.View;
import android.widget.FrameLayout;

public class NavigationBarUtil {

    public static void applyBottomInset(final View target) {
        // Applies only on Lollipop and later, and only to views that do not already fit system
        // windows. The listener changes the margin only when the params are
        // FrameLayout.LayoutParams and the value differs, and it returns the insets unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!target.getFitsSystemWindows()) {
                ViewCompat.setOnApplyWindowInsetsListener(target, new OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                        if (insets != null) {
                            if (target.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) target.getLayoutParams();
                                if (layoutParams.bottomMargin != insets.getSystemWindowInsetBottom()) {
                                    layoutParams.bottomMargin = insets.getSystemWindowInsetBottom();
                                }
                            }
                        }
                        return insets;
                    }
                });
            }
        }
    }
}
