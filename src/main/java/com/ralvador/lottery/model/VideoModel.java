/*
 * Plain public-field data holder for a video record, with no behaviour.
 */
package com.ralvador.lottery.model;

public class VideoModel {
    public String id;
    public String url;
    public String mime;
    public long size;
    public double length;
    public int width;
    public int height;
}
