package com.ralvador.lottery.model;

import java.util.List;

public class EuroScoreListModel {
    public List<EuroScoreModel> data;
    public EuroScoreMetaModel meta;
}
