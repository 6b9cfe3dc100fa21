package com.ralvador.lottery.model;

public class ImageModel extends JsonParcelable {
    public String mime;
    public String url;

    public static final Creator<ImageModel> CREATOR = new JsonCreator<ImageModel>(ImageModel.class);
}
