/*
 * Scales its image to cover the whole view while keeping the image's top edge at the view's top,
 * so any overflow is cut from the bottom and split evenly left and right. The matrix is rebuilt
 * after every layout pass from the current view and drawable sizes.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Description: 图片顶部裁切下方裁剪掉的图片
 */
public class ImageViewTopCrop extends ImageView {

    public ImageViewTopCrop(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public ImageViewTopCrop(Context context,AttributeSet attrs){
        super(context,attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public ImageViewTopCrop(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        recomputeImgMatrix();
    }

    private void recomputeImgMatrix() {
        if (getDrawable() == null) {
            return;
        }
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        int imgWidth = getDrawable().getIntrinsicWidth();
        int imgHeight = getDrawable().getIntrinsicHeight();

        Matrix matrix = getImageMatrix();

        matrix.reset();
        // The larger ratio makes the image cover both sides. A 100x100 image in a 400x200 view
        // gives max(4, 2) = 4, so it becomes 400x400, is shifted (400 - 400) / 2 = 0 sideways and
        // 0 down, and its lower 200 pixels fall outside the view.
        float factor = Math.max(viewWidth/imgWidth, viewHeight/imgHeight);
        matrix.postScale(factor,factor);
        matrix.postTranslate((viewWidth - factor*imgWidth)/2,0);
        setImageMatrix(matrix);
    }
}
