package com.ralvador.lottery.model;

import java.io.Serializable;

public class ExtrenalAttachmentModel implements Serializable {
    public int width;
    public int height;
    public String thumb;
    public String url;

    public String getThumb() {
        return thumb;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }
}
