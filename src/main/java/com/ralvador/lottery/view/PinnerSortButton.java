/*
 * Button that calls its click listener itself on every touch release instead of using the standard
 * click path.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class PinnerSortButton extends Button{
    private OnClickListener listener;
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
            // This fires on any ACTION_UP, even one outside the button's bounds, and before the
            // base class sees the event.
            if (listener != null) {
                listener.onClick(this);
            }
            break;
        default:
            break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener is kept only here and the base setter is never called, so Button's own
        // click dispatch cannot call it a second time.
        this.listener = l;
    }

    public PinnerSortButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PinnerSortButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnerSortButton(Context context) {
        super(context);
    }

}
