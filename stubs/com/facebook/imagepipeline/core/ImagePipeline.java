// Stand-in for Fresco's ImagePipeline, written from this project's callers: it clears the caches of
// the Universal Image Loader that loads the drawee views' images.
package com.facebook.imagepipeline.core;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ImagePipeline {

    public void clearMemoryCaches() {
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().clearMemoryCache();
    }

    public void clearDiskCaches() {
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().clearDiskCache();
    }

    public void clearCaches() {
        clearMemoryCaches();
        clearDiskCaches();
    }
}
