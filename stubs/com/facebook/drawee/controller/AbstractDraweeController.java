// Stand-in for Fresco's controller, written from this project's callers: it hands the loading of its
// image to Universal Image Loader, with the view's hierarchy as display options, and tells its
// listener when the image is set or fails.
package com.facebook.drawee.controller;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.concurrent.atomic.AtomicInteger;

public class AbstractDraweeController implements DraweeController {
    private static final AtomicInteger ids = new AtomicInteger();

    private final String id = "controller_" + ids.incrementAndGet();
    private final ImageRequest request;
    private final ControllerListener<? super ImageInfo> listener;
    private final boolean autoPlayAnimations;
    private SimpleDraweeView view;

    public AbstractDraweeController(ImageRequest request, ControllerListener<? super ImageInfo> listener, boolean autoPlayAnimations) {
        this.request = request;
        this.listener = listener;
        this.autoPlayAnimations = autoPlayAnimations;
    }

    @Override
    public void onAttach(final SimpleDraweeView view) {
        this.view = view;
        GenericDraweeHierarchy h = view.getHierarchy();
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            view.setImageDrawable(h.getPlaceholderImage());
            return;
        }
        Drawable placeholder = h.getPlaceholderImage();
        Drawable failure = h.getFailureImage() != null ? h.getFailureImage() : placeholder;
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(request == null || request.getAutoRotateEnabled())
                .showImageOnLoading(placeholder).showImageForEmptyUri(placeholder).showImageOnFail(failure);
        RoundingParams rounding = h.getRoundingParams();
        if (rounding.getRoundAsCircle()) options.displayer(new CircleBitmapDisplayer());
        else if (rounding.getCornersRadius() > 0) options.displayer(new RoundedBitmapDisplayer(Math.round(rounding.getCornersRadius())));
        ResizeOptions resize = request == null ? null : request.getResizeOptions();
        loader.displayImage(loaderUri(request == null ? null : request.getSourceUri()), new ImageViewAware(view), options.build(),
                resize == null ? null : new ImageSize(resize.width, resize.height), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View v, final Bitmap bitmap) {
                        if (bitmap == null || AbstractDraweeController.this.view != view) return;
                        Animatable animatable = getAnimatable();
                        if (animatable != null && autoPlayAnimations) animatable.start();
                        if (listener != null) listener.onFinalImageSet(id, new ImageInfo() {
                            public int getWidth() { return bitmap.getWidth(); }

                            public int getHeight() { return bitmap.getHeight(); }
                        }, animatable);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View v, FailReason reason) {
                        if (listener != null && AbstractDraweeController.this.view == view) listener.onFailure(id, reason.getCause());
                    }
                }, null);
    }

    /** Fresco's res:// and asset:// schemes as the image loader names them. */
    private static String loaderUri(Uri uri) {
        if (uri == null) return null;
        if ("res".equals(uri.getScheme())) return "drawable://" + uri.getLastPathSegment();
        if ("asset".equals(uri.getScheme())) return "assets://" + uri.getPath().replaceFirst("^/", "");
        return uri.toString();
    }

    @Override
    public void onDetach() {
        view = null;
    }

    @Override
    public Animatable getAnimatable() {
        Drawable d = view == null ? null : view.getDrawable();
        return d instanceof Animatable ? (Animatable) d : null;
    }
}
