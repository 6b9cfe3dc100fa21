// Stand-in for the Weibo SDK's TextObject, written from this project's callers: the text part of
// a Weibo share.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class TextObject {
    public String identify;
    public String title;
    public String text;
    public String actionUrl;
    public Bitmap thumbImage;

    public void setThumbImage(Bitmap bitmap) {
        thumbImage = bitmap;
    }
}
