/*
 * Describes one row of a coterie list: an int type plus either a title or up to two CoterieModel
 * entries.
 */
package com.ralvador.lottery.model;

import com.ralvador.lottery.model.gson.CoterieModel;

public class CoteriesListUIModel {

    /**
     * 2:两个
     */
    public int type;

    public String title;
    public CoterieModel model1;
    public CoterieModel model2;

    public CoteriesListUIModel() {
    }

    public CoteriesListUIModel(int type) {
        this.type = type;
    }

    public CoteriesListUIModel(int type, String title) {
        this.type = type;
        this.title = title;
    }

    /**
     * The two-model constructor fixes type to 2. For example, new CoteriesListUIModel(a, b) gives
     * getType() == 2, with a in model1 and b in model2; neither argument is checked for null.
     */
    public CoteriesListUIModel(CoterieModel model1, CoterieModel model2) {
        this.model1 = model1;
        this.model2 = model2;
        type = 2;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public CoterieModel getModel1() {
        return model1;
    }

    public void setModel1(CoterieModel model1) {
        this.model1 = model1;
    }

    public CoterieModel getModel2() {
        return model2;
    }

    public void setModel2(CoterieModel model2) {
        this.model2 = model2;
    }
}
