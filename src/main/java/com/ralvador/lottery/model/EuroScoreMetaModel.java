package com.ralvador.lottery.model;

public class EuroScoreMetaModel {
    public String ruleScheme;
    public EuroScoreModel years;
}
