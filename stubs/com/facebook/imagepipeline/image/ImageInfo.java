// Stand-in for Fresco's ImageInfo, written from this project's callers.
package com.facebook.imagepipeline.image;

public interface ImageInfo {
    int getWidth();

    int getHeight();
}
