package com.ralvador.lottery.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.volley.misc.ViewCompat;
import com.ralvador.lottery.util.CommonUtils;

public class FlyView extends View {

    private ObjectAnimator mObjectAnimator;
    private int mStatusBarHeight;
    private int mHeight, mWidth;
    private boolean isFlying = false;

    public FlyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FlyView(Context context) {
        this(context, null);
    }

    private void init() {
        setFocusable(false);
        mHeight = CommonUtils.dip2px(getContext(), 38f);
        mWidth = CommonUtils.dip2px(getContext(), 38f);
        mStatusBarHeight = CommonUtils.getStatusBarHeight(getContext());
    }

    public void fly(View from, final int toTop, final int toLeft, Animator.AnimatorListener listener) {
        int[] location = new int[2];
        from.getLocationOnScreen(location);
        Bitmap bitmap = Bitmap.createBitmap(from.getDrawingCache());
        ViewCompat.setBackground(this, new BitmapDrawable(getResources(), bitmap));

        setVisibility(VISIBLE);
        setLayout(location[0], location[1] - mStatusBarHeight);
        layout(location[0], location[1] - mStatusBarHeight, location[0] + mWidth, location[1] - mStatusBarHeight + mHeight);
        requestLayout();
        mObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofInt("left", location[0], toLeft),
                PropertyValuesHolder.ofInt("top", location[1] - mStatusBarHeight, toTop),
                PropertyValuesHolder.ofInt("right", location[0] + mWidth, mWidth + toLeft),
                PropertyValuesHolder.ofInt("bottom", location[1] - mStatusBarHeight + mHeight, mHeight + toTop));
        mObjectAnimator.setDuration(400);
        mObjectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isFlying = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(View.INVISIBLE);
                isFlying = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mObjectAnimator.addListener(listener);
        mObjectAnimator.setupStartValues();
        mObjectAnimator.start();
    }

    private void setLayout(int left, int top) {
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(getLayoutParams());
        layoutParams.setMargins(left, top, layoutParams.width + left, layoutParams.height + top);
        setLayoutParams(new FrameLayout.LayoutParams(layoutParams));
    }

    public boolean isFlying() {
        return isFlying;
    }
}
