// Stand-in for Fresco's GenericDraweeHierarchyBuilder, written from this project's callers.
package com.facebook.drawee.generic;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.facebook.drawee.drawable.ScalingUtils;

public class GenericDraweeHierarchyBuilder {
    private final GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchy();

    public GenericDraweeHierarchyBuilder(Resources resources) {
    }

    public GenericDraweeHierarchyBuilder setPlaceholderImage(Drawable drawable) {
        hierarchy.setPlaceholderImage(drawable);
        return this;
    }

    public GenericDraweeHierarchyBuilder setFailureImage(Drawable drawable) {
        hierarchy.setFailureImage(drawable);
        return this;
    }

    public GenericDraweeHierarchyBuilder setActualImageScaleType(ScalingUtils.ScaleType scaleType) {
        hierarchy.setActualImageScaleType(scaleType);
        return this;
    }

    public GenericDraweeHierarchyBuilder setRoundingParams(RoundingParams roundingParams) {
        hierarchy.setRoundingParams(roundingParams);
        return this;
    }

    public GenericDraweeHierarchy build() {
        return hierarchy;
    }
}
