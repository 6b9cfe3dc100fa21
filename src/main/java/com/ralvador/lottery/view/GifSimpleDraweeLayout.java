/*
 * Shows one remote image in a frame, with a mark overlay for animated images and a play button
 * that starts their animation. setupView rebuilds the Fresco request, controller and hierarchy
 * only when the URL reference or the size has changed, or when a stored size is zero. The
 * controller never autoplays, and the play button appears only once the final image of an animated
 * image has been set. onFinishInflate must run before any other method, because it looks up the
 * three children that the other methods use.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.chat.IChatGraphicViewListener;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class GifSimpleDraweeLayout extends FrameLayout implements View.OnClickListener {

    private SimpleDraweeView mSimpleDraweeView;
    private ImageView mPlayImageView;
    private ImageView mGifMarkImageView;
    private IChatGraphicViewListener mListener;

    private String mUrl;

    private int mWidth;
    private int mHeight;

    public GifSimpleDraweeLayout(Context context) {
        super(context);
    }

    public GifSimpleDraweeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifSimpleDraweeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout must contain these ids; if the play view is missing, findViewById
        // returns null and the setOnClickListener call below throws.
        mSimpleDraweeView = (SimpleDraweeView) findViewById(R.id.image);
        mPlayImageView = (ImageView) findViewById(R.id.play);
        mGifMarkImageView = (ImageView) findViewById(R.id.mark);
        mPlayImageView.setOnClickListener(this);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The frame and the play button share this handler: a tap while play is visible starts the
        // animation, and any later tap goes to the listener.
        if (view instanceof GifSimpleDraweeLayout || view.getId() == R.id.play) {
            if (mPlayImageView.getVisibility() == View.VISIBLE) {
                // The animatable is null until an animated image has loaded, so a tap at that
                // point only hides the play button.
                if(mSimpleDraweeView.getController().getAnimatable() != null) {
                    mSimpleDraweeView.getController().getAnimatable().start();
                }
                mPlayImageView.setVisibility(View.GONE);
            } else {
                if(mListener != null) {
                    mListener.onImageClicked(mSimpleDraweeView, mUrl);
                }
            }
        }
    }

    /**
     * The play button is shown again only when there is something to stop, so the next tap
     * restarts the animation instead of reaching the listener.
     */
    public void stopGifAnimation() {
        if(mSimpleDraweeView.getController().getAnimatable() != null) {
            mSimpleDraweeView.getController().getAnimatable().stop();
            mPlayImageView.setVisibility(View.VISIBLE);
        }
    }

    public void setupView(String url, int width, int height, final boolean isGif) {
        // This compares references, not text: an equal URL held in a different String object
        // counts as a new image and forces a rebuild.
        boolean sameImage = mUrl == url;
        boolean sameWidthAndHeight = mWidth == width && mHeight == height;
        // Example: setupView(u, 200, 100) followed by the same u object with 200 and 100 skips all
        // work, while a stored width or height of 0 always rebuilds.
        if(!sameImage || mWidth == 0 || mHeight == 0 || !sameWidthAndHeight) {
            mUrl = url;
            mWidth = width;
            mHeight = height;

            LayoutParams layoutParams = new LayoutParams(width, height);
            mSimpleDraweeView.setLayoutParams(layoutParams);

            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(CommonUtils.toUri(url)).setAutoRotateEnabled(false);
            // ResizeOptions are set only for positive sizes, so values such as MATCH_PARENT (-1)
            // or WRAP_CONTENT (-2) decode the image at full size.
            if(width > 0 && height > 0) {
                builder.setResizeOptions(new ResizeOptions(width, height));
            }
            // Passing the old controller lets Fresco reuse it, and turning off autoplay leaves
            // animated images paused until the user taps.
            DraweeController draweeController =  Fresco.newDraweeControllerBuilder()
                    .setOldController(mSimpleDraweeView.getController())
                    .setImageRequest(builder.build())
                    .setAutoPlayAnimations(false)
                    .setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                            // isGif is captured from the setupView call that built this
                            // controller, so each load decides for itself whether to show the play
                            // button.
                            if (isGif) {
                                mPlayImageView.setVisibility(View.VISIBLE);
                            }
                            super.onFinalImageSet(id, imageInfo, anim);
                        }
                    })
                    .build();
            mSimpleDraweeView.setController(draweeController);

            // The hierarchy is rebuilt on every refresh, with a placeholder, a failure image,
            // center-crop scaling and shared rounding.
            GenericDraweeHierarchyBuilder builder1 = new GenericDraweeHierarchyBuilder(mSimpleDraweeView.getResources());
            GenericDraweeHierarchy draweeHierarchy = builder1
                    .setPlaceholderImage(getResources().getDrawable(R.drawable.chat_graphic_image_bg))
                    .setFailureImage(getResources().getDrawable(R.drawable.message_pic_bg))
                    .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                    .setRoundingParams(CommonUtils.getRoundingParams(getContext().getApplicationContext()))
                    .build();

            mSimpleDraweeView.setHierarchy(draweeHierarchy);

            if(isGif) {
                mGifMarkImageView.setVisibility(VISIBLE);
            } else {
                mGifMarkImageView.setVisibility(GONE);
            }
            // Play stays hidden until onFinalImageSet, so a tap before the image loads goes to the
            // listener.
            mPlayImageView.setVisibility(View.GONE);
        }
    }

    public void setIChatGraphicViewListener(IChatGraphicViewListener mListener) {
        this.mListener = mListener;
    }
}
