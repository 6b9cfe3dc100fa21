/*
 * Meta block holding a ruleScheme string and a years EuroScoreModel.
 */
package com.ralvador.lottery.model;

import com.ralvador.lottery.model.data.EuroScoreModel;

public class EuroScoreMetaModel {
    public String ruleScheme;
    public EuroScoreModel years;
}
