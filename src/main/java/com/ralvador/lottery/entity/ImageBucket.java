/*
 * Groups images under a bucket name and id; count is kept separately from imageList.
 */
package com.ralvador.lottery.entity;

import java.util.ArrayList;

public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public String ImageBucketId;
    public ArrayList<ImageItem> imageList;
}
