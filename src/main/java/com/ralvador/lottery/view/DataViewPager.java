/*
 * ViewPager that looks at the first real movement of each gesture and, if it is clearly
 * horizontal, swallows that one move event without normal dispatch. Small moves are ignored until
 * the finger travels 5 px or drifts off horizontal. After that decision the flag clears, and the
 * rest of the gesture is dispatched as usual.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DataViewPager extends ViewPager {

    public DataViewPager(Context context) {
        super(context);
    }

    public DataViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True from ACTION_DOWN until the first move that leaves the small dead zone.
     */
    private boolean mIsFirst;
    private float mRawX;
    private float mRawY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_DOWN:
                mIsFirst = true;
                mRawX = ev.getRawX();
                mRawY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsFirst) {
                    float adX = Math.abs(mRawX - ev.getRawX());
                    float adY = Math.abs(mRawY - ev.getRawY());
                    // Tiny, mostly horizontal moves wait for more travel: adX 4, adY 1 gives 1.33
                    // >= 1, so the decision is put off.
                    if (adX < 5 && adY < 5 && adX / 3 >= adY) {
                        break;
                    } else {
                        mIsFirst = false;
                        // A clearly horizontal swipe is consumed here
                        if (adX / 3 > adY) {
                            return true;
                        }
                    }
                }
                break;
        }
        // Every other event, including all later moves of the gesture, goes through the standard
        // ViewPager dispatch.
        return super.dispatchTouchEvent(ev);
    }

}
