package com.ralvador.lottery.model;

public class ThreadVideoModel extends JsonParcelable {
    public int width;
    public int height;
    public String id;
    public String thumb;
    public String url;

    public int getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    public String getThumb() {
        return thumb;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public static final Creator<ThreadVideoModel> CREATOR = new JsonCreator<ThreadVideoModel>(ThreadVideoModel.class);
}
