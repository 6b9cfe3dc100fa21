package com.ralvador.lottery.model;

public class MatchOddsModel extends JsonParcelable {
    public static final Creator<MatchOddsModel> CREATOR = new JsonCreator<MatchOddsModel>(MatchOddsModel.class);
}
