package com.ralvador.lottery.model;

public class ImageModel extends SerialParcelable {
    public String mime;
    public String url;

    public static final Creator<ImageModel> CREATOR = new SerialCreator<ImageModel>(ImageModel.class);
}
