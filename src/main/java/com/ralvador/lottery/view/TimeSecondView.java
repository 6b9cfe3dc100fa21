/*
 * Hosts an inflated image and drives its background animation. If that background is an
 * AnimationDrawable, it is started as soon as the view is built, then stopped or restarted through
 * setVisibility. The view keeps a single reference to that drawable, so every start and stop acts
 * on the same animation. If the background is any other drawable, the field stays null and
 * visibility changes only affect the view itself.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvador.lottery.R;

/**
 * 计时器控件，可见时播放帧动画
 */
public class TimeSecondView extends LinearLayout {

    private ImageView mTimerSecondIv;
    private AnimationDrawable animationDrawable;

    public TimeSecondView(Context context) {
        super(context);
        initViews();
    }

    public TimeSecondView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TimeSecondView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // With a null parent, the inflated root's layout_ attributes are not applied; addView
        // below gives it default LinearLayout parameters instead.
        View container = LayoutInflater.from(getContext()).inflate(R.layout.view_timer_second, null);
        mTimerSecondIv = (ImageView) container.findViewById(R.id.iv_timer_second);
        Drawable da = mTimerSecondIv.getBackground();
        if (da != null && da instanceof AnimationDrawable) {
            animationDrawable = (AnimationDrawable) da;
            if (!animationDrawable.isRunning()) {
                animationDrawable.start();
            }
        }
        addView(container);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            // The isRunning check avoids restarting an animation that is already playing, such as
            // the one started in initViews.
            if (null != animationDrawable && !animationDrawable.isRunning()) {
                animationDrawable.start();
            }
        } else {
            if (null != animationDrawable) {
                animationDrawable.stop();
            }
        }
    }
}
