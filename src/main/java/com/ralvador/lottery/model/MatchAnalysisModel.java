package com.ralvador.lottery.model;

public class MatchAnalysisModel extends JsonParcelable {
    public static final Creator<MatchAnalysisModel> CREATOR = new JsonCreator<MatchAnalysisModel>(MatchAnalysisModel.class);
}
