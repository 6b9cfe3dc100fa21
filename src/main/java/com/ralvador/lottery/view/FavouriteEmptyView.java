/*
 * A LinearLayout that watches touches for a left swipe, detected by SwipeFlingHelper, and runs a
 * caller-supplied Runnable when one occurs; right swipes do nothing.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.ralvador.lottery.util.SwipeFlingHelper;

public class FavouriteEmptyView extends LinearLayout {
	
	private Runnable mRunnable;
	private SwipeFlingHelper mFlingLeftHelper;
	private SwipeFlingHelper.FlingListener mFlingLeftListener = new SwipeFlingHelper.FlingListener() {
		
		@Override
		public void onRightTrigger() {
				
		}
		
		@Override
		public void onLeftTrigger() {
			// Nothing happens if no runnable has been set.
			if (mRunnable != null)  mRunnable.run();
		}
	};

	public FavouriteEmptyView(Context context) {
		super(context);
		mFlingLeftHelper = new SwipeFlingHelper(context);
		mFlingLeftHelper.setListener(mFlingLeftListener);
	}

	public FavouriteEmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFlingLeftHelper = new SwipeFlingHelper(context);
		mFlingLeftHelper.setListener(mFlingLeftListener);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When the helper reports the event as handled, it is consumed here and never reaches
		// child views or the normal dispatch.
		if (mFlingLeftHelper != null && mFlingLeftHelper.onTouchEvent(ev)) return true;
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * May be set at any time, since the listener reads the field on each trigger; null disables
	 * the action.
	 */
	public void setLeftTriggerRunnable(Runnable runnable) {
		mRunnable = runnable;
	}

}
