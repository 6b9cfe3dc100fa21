/*
 * An ImageSpan whose size pass stretches the line metrics to fit the drawable's height and whose
 * draw pass shifts the image down from the line top by a fraction of the spare height.
 */
package com.ralvador.lottery.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class VerticalCenterImageSpan extends ImageSpan {
    public VerticalCenterImageSpan(Drawable b) {
        super(b);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            // Example: a font 40 high and a drawable 60 high give centerY 20 and ascent -40, so
            // top to bottom spans 60, exactly the drawable's height.
            int centerY = drHeight / 2 - fontHeight / 4;
            fm.ascent = -(drHeight / 2 + fontHeight / 4);
            fm.bottom = centerY;
            fm.top = fm.ascent;
            fm.descent = centerY;
        }
        // The width is taken from the bounds' right edge, which equals the drawable's width when
        // its bounds start at x 0.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        // save and restore undo the translation, so later drawing on the shared canvas is not
        // offset.
        canvas.save();
        // Example: a line from top 0 to bottom 80 with a drawable 60 high gives (80 - 60) / 4 = 5,
        // so the image starts 5 pixels below the line top.
        int transY = (bottom - top - b.getBounds().bottom) / 4 + top;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
