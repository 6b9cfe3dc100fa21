package com.ralvador.lottery.model;

public class QuoteModel extends JsonParcelable {
    public String title;
    public String url;

    public static final Creator<QuoteModel> CREATOR = new JsonCreator<QuoteModel>(QuoteModel.class);
}
