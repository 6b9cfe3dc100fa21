/*
 * Turns touch events into click callbacks. A press stores where the finger went down, and a
 * release within 10 pixels of that point on both axes calls the subclass's onClicked, whose result
 * becomes the touch result.
 */
package com.ralvador.lottery.listener;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

public abstract class CustomOnClickListener implements View.OnTouchListener {
    /**
     * Screen coordinates of the last press, reused by each release on the same listener.
     */
    private PointF mDownPointF = new PointF();
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean ret = false;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (event != null)
                mDownPointF.set(event.getRawX(),event.getRawY());
            else
                mDownPointF.set(0, 0);
            // Returning true for the press makes Android deliver the rest of the gesture,
            // including the release, to this listener.
            ret = true;
            break;
        case MotionEvent.ACTION_UP:
            if (event != null) {
                // Raw screen coordinates are compared. Example: down at (100, 200) and up at (108,
                // 195) gives offsets 8 and 5, which is a click; up at (112, 200) gives 12, so no
                // click and false is returned.
                float offsetXabs = Math.abs(event.getRawX() - mDownPointF.x);
                float offsetYabs = Math.abs(event.getRawY() - mDownPointF.y);
                // only treat it as a click if the finger barely moved
                if (offsetXabs <= 10 && offsetYabs <= 10) {
                    ret = onClicked();
                }
            }
            break;
        default:
            break;
        }
        return ret;
    }
    
    /**
     * Its return value becomes the result that onTouch reports for the release.
     */
    abstract boolean onClicked();
}
