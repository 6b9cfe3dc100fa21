// Stand-in for Fresco's SimpleDraweeView, written from this project's callers: an ImageView whose
// URI and controllers hand the loading to Universal Image Loader (see AbstractDraweeController).
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;

public class SimpleDraweeView extends ImageView {
    private GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchy();
    private DraweeController controller;
    private float aspectRatio;

    public SimpleDraweeView(Context context) {
        this(context, null);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        hierarchy.applyTo(this);
    }

    public GenericDraweeHierarchy getHierarchy() {
        return hierarchy;
    }

    /** Takes the hierarchy, and shows the current image again with it. */
    public void setHierarchy(GenericDraweeHierarchy hierarchy) {
        this.hierarchy = hierarchy;
        hierarchy.applyTo(this);
        if (controller != null) controller.onAttach(this);
    }

    public DraweeController getController() {
        return controller;
    }

    public void setController(DraweeController controller) {
        if (this.controller != null && this.controller != controller) this.controller.onDetach();
        this.controller = controller;
        if (controller != null) controller.onAttach(this);
        else setImageDrawable(hierarchy.getPlaceholderImage());
    }

    @Override
    public void setImageURI(Uri uri) {
        setController(Fresco.newDraweeControllerBuilder().setOldController(controller).setUri(uri).build());
    }

    public void setImageURI(String uri) {
        setImageURI(uri == null ? null : Uri.parse(uri));
    }

    /** Width over height: the side the layout leaves free (wrap_content) follows the other. */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (aspectRatio <= 0 || lp == null) return;
        if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT || lp.height == 0) {
            setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredWidth() / aspectRatio));
        } else if (lp.width == ViewGroup.LayoutParams.WRAP_CONTENT || lp.width == 0) {
            setMeasuredDimension(Math.round(getMeasuredHeight() * aspectRatio), getMeasuredHeight());
        }
    }
}
