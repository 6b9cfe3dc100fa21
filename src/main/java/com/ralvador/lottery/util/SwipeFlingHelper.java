/*
 * Turns horizontal flings into left and right callbacks. The owner passes each MotionEvent to
 * onTouchEvent, and the wrapped GestureDetector reports flings. The listener is read at fling
 * time, so it can be set or replaced after construction.
 */
package com.ralvador.lottery.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;

public class SwipeFlingHelper {

    private Context context;
    private GestureDetector gestureDetector;

    private int swipeDistance;
    private int swipeMaxOffset;
    private boolean leftEnabled;
    private boolean rightEnabled;

    /**
     * With this constructor both directions stay disabled until setLeftEnabled or setRightEnabled
     * is called.
     */
    public SwipeFlingHelper(Context context) {
        init(context);
    }

    public SwipeFlingHelper(Context context, boolean leftEnabled, boolean rightEnabled) {
        this.leftEnabled = leftEnabled;
        this.rightEnabled = rightEnabled;
        init(context);
    }

    public void init(Context context) {
        this.context = context;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // Thresholds come from the screen width: a 1080px screen gives a 360px minimum horizontal
        // travel and a 270px vertical limit.
        swipeDistance = width / 3;
        swipeMaxOffset = width / 4;

        gestureDetector = new GestureDetector(this.context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (listener != null && e1 != null && e2 != null) {
                    if (Math.abs(e2.getRawY() - e1.getRawY()) < swipeMaxOffset) {
                        // A fling moving right, with end x minus start x above swipeDistance,
                        // fires onLeftTrigger; one moving left fires onRightTrigger. Example: x
                        // from 100 to 500 with 50px of vertical drift on a 1080px screen travels
                        // 400 > 360, so onLeftTrigger runs if enabled.
                        if (e2.getRawX() - e1.getRawX() > swipeDistance && leftEnabled) {
                            listener.onLeftTrigger();
                            return true;
                        } else if (e2.getRawX() - e1.getRawX() < -swipeDistance && rightEnabled) {
                            listener.onRightTrigger();
                            return true;
                        }
                    }
                }
                // Flings not handled above fall through to the default handler, which does not
                // consume them.
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        });
    }

    public void setLeftEnabled(boolean leftEnabled) {
        this.leftEnabled = leftEnabled;
    }

    public void setRightEnabled(boolean rightEnabled) {
        this.rightEnabled = rightEnabled;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return this.gestureDetector.onTouchEvent(event);
    }

    private FlingListener listener;

    public void setListener(FlingListener listener) {
        this.listener = listener;
    }

    public interface FlingListener {
        void onLeftTrigger();
        void onRightTrigger();
    }

}
