// Stand-in for Fresco's entry point, written from this project's callers: images load through the
// served Universal Image Loader (Fresco's own pipeline is native code that does not run on this JVM).
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipeline;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class Fresco {
    private static final ImagePipeline pipeline = new ImagePipeline();

    /** Initialises the image loader behind the drawee views, unless the app already has. */
    public static void initialize(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }

    public static ImagePipeline getImagePipeline() {
        return pipeline;
    }
}
