/*
 * A base Activity that plays a slide-out animation when it finishes and can turn horizontal flings
 * into actions. A subclass opts in by returning true from isFlingEnable, which onCreate reads to
 * build a SwipeFlingHelper. dispatchTouchEvent then offers every touch to that helper first. A
 * left fling finishes the activity unless onLeftTrigger returns true, and a right fling only calls
 * onRightTrigger.
 */
package com.ralvador.lottery;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import com.ralvador.lottery.util.SwipeFlingHelper;

/**
 * Activity with anim
 * <ul>
 * <li>{@code #mWithAnim} if set true, when {@link #finish()} will played anim.</li>
 * </ul>
 */
public class BaseAnimActivity extends Activity {

    boolean mWithAnim = true;

    @Override
    public void finish() {
        super.finish();
        if (mWithAnim) {
            // No enter animation for the next screen; this one leaves with slide_right_out. Set
            // mWithAnim to false to keep the default transition.
            overridePendingTransition(0, R.anim.slide_right_out);
        }
    }

    //----------------- fling left -----------------//

    protected boolean mSlideOut = true;

    private SwipeFlingHelper mFlingLeftHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFlingEnable()) {
            // The enable hooks are read only here, so changing their return values later has no
            // effect.
            mFlingLeftHelper = new SwipeFlingHelper(this, isFlingLeftEnable(), isFlingRightEnable());
            mFlingLeftHelper.setListener(mFlingLeftListener);
        }
    }

    private SwipeFlingHelper.FlingListener mFlingLeftListener = new SwipeFlingHelper.FlingListener() {
        @Override public void onLeftTrigger() {
            // Returning true from onLeftTrigger marks the fling as handled, and the activity is
            // not finished.
            if (!BaseAnimActivity.this.onLeftTrigger()) { finish(); }
        }

        @Override public void onRightTrigger() {
            // The return value of onRightTrigger is ignored.
            BaseAnimActivity.this.onRightTrigger();
        }
    };

    public boolean onRightTrigger() {
        return false;
    }

    public boolean onLeftTrigger() {
        return false;
    }

    public boolean isFlingLeftEnable() {
        return false;
    }

    public boolean isFlingRightEnable() {
        return false;
    }

    public boolean isFlingEnable() {
        return false;
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A fling the helper reports as handled is consumed, so child views never see it;
        // setSlideOut(false) bypasses the helper without removing it.
        if (mSlideOut && mFlingLeftHelper != null && mFlingLeftHelper.onTouchEvent(ev)) { return true; }
        return super.dispatchTouchEvent(ev);
    }

    protected void setSlideOut(boolean slideOut) {
        mSlideOut = slideOut;
    }

}
