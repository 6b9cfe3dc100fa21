// Stand-in for the Weibo SDK's ImageObject, written from this project's callers: the image part of
// a Weibo share, as a file path or a bitmap.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    public String identify;
    public String imagePath;
    public Bitmap image;

    public void setImageObject(Bitmap bitmap) {
        image = bitmap;
    }
}
