/*
 * A NestedScrollView that takes the touch stream away from its children once a gesture moves more
 * than 10 pixels from where it went down, along either axis, so small taps still reach the
 * children.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class InterceptNestedScrollView extends NestedScrollView {

    public InterceptNestedScrollView(Context context) {
        super(context);
    }

    public InterceptNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private MotionEvent event;

    private boolean first;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (MotionEvent.ACTION_DOWN == ev.getAction()) {
            // Kept as a copy because the passed event may be reused after this call; its raw
            // coordinates are the reference point for the 10-pixel check.
            event = MotionEvent.obtain(ev);
            first = true;
        } else {
            if (null != event) {
                float x = Math.abs(ev.getRawX() - event.getRawX());
                float y = Math.abs(ev.getRawY() - event.getRawY());

                if (x > 10 || y > 10) {
                    if (first) {
                        // The saved down event is fed to this view's own touch handling once per
                        // gesture, before intercepting, so scrolling starts from the original
                        // finger position.
                        onTouchEvent(event);
                        first = false;
                    }
                    return true;
                }
            }

        }
        return super.onInterceptTouchEvent(ev);
    }
}
