// Stand-in for Fresco's GenericDraweeHierarchy, written from this project's callers: the placeholder,
// failure and background images, scale type and rounding that a SimpleDraweeView shows its image with.
package com.facebook.drawee.generic;

import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;

public class GenericDraweeHierarchy {
    private Drawable placeholderImage, failureImage, backgroundImage;
    private ScalingUtils.ScaleType actualImageScaleType = ScalingUtils.ScaleType.CENTER_CROP;
    private PointF actualImageFocusPoint;
    private RoundingParams roundingParams = new RoundingParams();
    private ImageView view;

    /** Shows the scale type and background in the view, and keeps doing so as they change. */
    public void applyTo(ImageView view) {
        this.view = view;
        view.setScaleType(actualImageScaleType.toImageViewScaleType());
        if (backgroundImage != null) view.setBackground(backgroundImage);
    }

    private void changed() {
        if (view != null) applyTo(view);
    }

    public void setActualImageScaleType(ScalingUtils.ScaleType scaleType) {
        actualImageScaleType = scaleType;
        changed();
    }

    public void setActualImageFocusPoint(PointF focusPoint) {
        actualImageFocusPoint = focusPoint;
    }

    public void setPlaceholderImage(Drawable drawable) {
        placeholderImage = drawable;
    }

    public Drawable getPlaceholderImage() {
        return placeholderImage;
    }

    public void setFailureImage(Drawable drawable) {
        failureImage = drawable;
    }

    public Drawable getFailureImage() {
        return failureImage;
    }

    public void setBackgroundImage(Drawable drawable) {
        backgroundImage = drawable;
        changed();
    }

    /** Never null: a hierarchy without rounding has params that round nothing. */
    public RoundingParams getRoundingParams() {
        return roundingParams;
    }

    public void setRoundingParams(RoundingParams roundingParams) {
        this.roundingParams = roundingParams == null ? new RoundingParams() : roundingParams;
    }
}
