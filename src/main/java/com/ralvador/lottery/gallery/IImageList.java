/*
 * Contract for an indexed collection of IImage items: lookup by index, URI or image, removal,
 * grouping into ImageBucket entries keyed by bucket id, and closing.
 */
package com.ralvador.lottery.gallery;

import android.net.Uri;

import com.ralvador.lottery.entity.ImageBucket;

import java.util.HashMap;

public interface IImageList {
    
    public int getCount();
    
    public IImage getImageAt(int i);

    public boolean removeImageAt(int i);

    boolean removeImage(IImage img);
    
    public IImage getImageForUri(Uri uri);
    
    public int getImageIndex(IImage image);
    
    public HashMap<String, ImageBucket> getBucketIds();
    
    public void close();

    public boolean isEmpty();
}
