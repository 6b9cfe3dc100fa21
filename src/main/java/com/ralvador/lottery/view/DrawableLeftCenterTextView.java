/*
 * Centres a left compound drawable and its text as one block across the view's width. It measures
 * the text, drawable and gap, then right-pads the view so the block sits against the left edge.
 * Finally it shifts the canvas right by half the spare width before the normal drawing runs.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class DrawableLeftCenterTextView extends TextView {
    public DrawableLeftCenterTextView(Context context) {
        super(context);
    }

    public DrawableLeftCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableLeftCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = this.getCompoundDrawables();
        if (drawables != null) {
            Drawable drawableLeft = drawables[0];
            if (drawableLeft != null) {
                // The whole text is measured as one line, so wrapped or multi-line text is not
                // accounted for.
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                float drawableWidth;
                drawableWidth = drawableLeft.getIntrinsicWidth();
                // Width 200, text 80, drawable 24 and gap 8 give a block of 112, a right padding
                // of 88 and a shift of 44. The setPadding call also sets left, top and bottom
                // padding to 0 every draw.
                float bodyWidth = textWidth + drawableWidth + drawablePadding;
                this.setPadding(0, 0, (int) (getWidth() - bodyWidth), 0);
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }
        }
        super.onDraw(canvas);
    }
}
