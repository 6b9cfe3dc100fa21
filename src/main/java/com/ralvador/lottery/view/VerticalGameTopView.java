package com.ralvador.lottery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.animation.Animation;
import android.widget.ViewFlipper;

import com.ralvador.lottery.adapter.GameTopAdapter;

/**
 * 游戏中心头部的竖直轮播：每隔一段时间向上滚出下一条
 */
public class VerticalGameTopView extends ViewFlipper {

    private static final int INTERVAL = 3000;

    public VerticalGameTopView(Context context) {
        this(context, null);
    }

    public VerticalGameTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        a.setDuration(500);
        return a;
    }

    public void setAdapter(GameTopAdapter adapter) {
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.createView(this);
            adapter.bindView(item, adapter.getItem(i));
            addView(item);
        }
    }

    public void start() {
        if (getChildCount() > 1) {
            startFlipping();
        }
    }
}
