package com.ralvador.lottery.model;

public class ThumbModel extends JsonParcelable {
    public String path;
    public boolean isVideo;
    public int orientation;
    public long bucketId;
    public double duration;
    public int videoWidth;
    public int videoHeight;
    public long videoSize;
    public String fileName;
    public String content;
    public String videoType;
    public String videoUrl;

    /** The picture as a URI the image loader reads: the local file at path. */
    public String getUri() {
        return path == null ? null : "file://" + path;
    }

    public long getBucketId() {
        return bucketId;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setBucketId(long bucketId) {
        this.bucketId = bucketId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public static final Creator<ThumbModel> CREATOR = new JsonCreator<ThumbModel>(ThumbModel.class);
}
