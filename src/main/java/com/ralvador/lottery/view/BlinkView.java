/*
 * Compound view wrapping one TextView that starts blinking as soon as it is built, with methods to
 * restart or stop the blink and to recolor the text.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;

/**
 * 闪烁view
 */
public class BlinkView extends LinearLayout {

    private TextView mBlinkTv;

    public BlinkView(Context context) {
        super(context);
        initViews();
    }

    public BlinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BlinkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_blink, null);
        mBlinkTv = (TextView) view.findViewById(R.id.tv_blink);
        addView(view);
        // Blinking begins at construction, so a caller only needs stopBlink to halt it.
        startBlink();
    }

    public void startBlink() {
        if (mBlinkTv != null) {
            // Alpha runs linearly from 1 to 0 over 1000 ms, then REVERSE plays it back from 0 to
            // 1, repeating forever, so one full fade-out-and-in cycle takes 2 s. Calling this
            // again replaces the running animation.
            Animation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(1000);//设置动画持续时间
            animation.setInterpolator(new LinearInterpolator());
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.REVERSE);
            mBlinkTv.startAnimation(animation);
        }
    }

    public void stopBlink() {
        if (mBlinkTv != null) {
            mBlinkTv.clearAnimation();
        }
    }

    public void setTextColor(int color) {
        mBlinkTv.setTextColor(color);
    }

}
