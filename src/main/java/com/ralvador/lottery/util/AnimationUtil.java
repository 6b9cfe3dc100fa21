package com.ralvador.lottery.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 表情面板等底部视图的滑入, 滑出动画.
 */
public class AnimationUtil {

    private static final long DURATION = 200;

    /** 从下方 height 处滑入到原位. */
    public static void expandView(View view, int height, Animator.AnimatorListener listener) {
        slide(view, height, 0, listener);
    }

    /** 从原位滑出到下方 height 处. */
    public static void collapseView(View view, int height, Animator.AnimatorListener listener) {
        slide(view, 0, height, listener);
    }

    private static void slide(View view, float from, float to, Animator.AnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, from, to);
        animator.setDuration(DURATION);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }
}
