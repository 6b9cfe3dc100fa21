/*
 * RelativeLayout that drops its parent's height limit and grows to fit all its content.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RelativeLayoutWithMost extends RelativeLayout {

    public RelativeLayoutWithMost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeLayoutWithMost(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The bound is shifted right by two so it fits in the size bits, because the top two bits
        // of a measure spec hold the mode.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
