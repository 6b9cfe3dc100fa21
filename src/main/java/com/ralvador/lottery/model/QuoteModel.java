package com.ralvador.lottery.model;

public class QuoteModel extends SerialParcelable {
    public String title;
    public String url;

    public static final Creator<QuoteModel> CREATOR = new SerialCreator<QuoteModel>(QuoteModel.class);
}
