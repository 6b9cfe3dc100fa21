/*
 * Pairs a list of EuroScoreModel entries in data with an EuroScoreMetaModel in meta.
 */
package com.ralvador.lottery.model;

import com.ralvador.lottery.model.data.EuroScoreModel;

import java.util.List;

public class EuroScoreListModel {
    public List<EuroScoreModel> data;
    public EuroScoreMetaModel meta;
}
