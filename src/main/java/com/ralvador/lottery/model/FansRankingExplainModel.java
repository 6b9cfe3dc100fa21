package com.ralvador.lottery.model;

public class FansRankingExplainModel {
    public String content;
    public String title;
}
