package com.ralvador.lottery.model;

public class MatchOddsModel extends SerialParcelable {

    public static final Creator<MatchOddsModel> CREATOR = new SerialCreator<MatchOddsModel>(MatchOddsModel.class);
}
