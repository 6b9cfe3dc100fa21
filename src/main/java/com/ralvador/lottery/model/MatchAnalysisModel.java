package com.ralvador.lottery.model;

public class MatchAnalysisModel extends SerialParcelable {

    public static final Creator<MatchAnalysisModel> CREATOR = new SerialCreator<MatchAnalysisModel>(MatchAnalysisModel.class);
}
