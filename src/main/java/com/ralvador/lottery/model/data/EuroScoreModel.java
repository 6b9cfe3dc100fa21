package com.ralvador.lottery.model.data;

import com.ralvador.lottery.model.JsonParcelable;

public class EuroScoreModel extends JsonParcelable {
    public String total_score;
    public String col1;
    public String col2;
    public String col3;
    public String col4;
    public String col5;
    public String id;
    public String name;
    public String sort;
    public String team_id;
    public String team_logo;
    public String team_name;

    public String getTotalScore() {
        return total_score;
    }

    public String getCol1() {
        return col1;
    }

    public String getCol2() {
        return col2;
    }

    public String getCol3() {
        return col3;
    }

    public String getCol4() {
        return col4;
    }

    public String getCol5() {
        return col5;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSort() {
        return sort;
    }

    public static final Creator<EuroScoreModel> CREATOR = new JsonCreator<EuroScoreModel>(EuroScoreModel.class);
}
