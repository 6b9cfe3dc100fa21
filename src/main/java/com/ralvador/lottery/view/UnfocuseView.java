/*
 * A RelativeLayout that answers false to every hasFocusable query, so callers are told nothing in
 * it can take focus, while the children keep their own focus settings.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 无焦点View：hasFocusable()始终返回false。
 */
public class UnfocuseView extends RelativeLayout {

    public UnfocuseView(Context context) {
        super(context);
    }

    public UnfocuseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnfocuseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean hasFocusable() {
        return false;
    }
}
