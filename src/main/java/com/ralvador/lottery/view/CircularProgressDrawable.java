package com.ralvador.lottery.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/** Drawable of a ring that fills clockwise from the top as the progress (0 to 1) grows. */
public class CircularProgressDrawable extends Drawable {

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final float mStrokeWidth;
    private float mProgress;

    public CircularProgressDrawable(int color, int trackColor, float strokeWidth) {
        mStrokeWidth = strokeWidth;
        for (Paint p : new Paint[]{mTrackPaint, mProgressPaint}) {
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(strokeWidth);
        }
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(color);
        mTrackPaint.setColor(trackColor);
    }

    /** Progress from 0 (empty ring) to 1 (full ring). */
    public void setProgress(float progress) {
        mProgress = Math.max(0f, Math.min(1f, progress));
        invalidateSelf();
    }

    public float getProgress() {
        return mProgress;
    }

    @Override
    public void draw(Canvas canvas) {
        float size = Math.min(getBounds().width(), getBounds().height()) - mStrokeWidth;
        mOval.set(getBounds().centerX() - size / 2, getBounds().centerY() - size / 2,
                getBounds().centerX() + size / 2, getBounds().centerY() + size / 2);
        if (size <= 0) return;
        canvas.drawOval(mOval, mTrackPaint);
        canvas.drawArc(mOval, -90, 360 * mProgress, false, mProgressPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mTrackPaint.setAlpha(alpha);
        mProgressPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mTrackPaint.setColorFilter(colorFilter);
        mProgressPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
