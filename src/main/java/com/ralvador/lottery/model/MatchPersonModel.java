package com.ralvador.lottery.model;

public class MatchPersonModel extends JsonParcelable {
    public int person_id;
    public int shirtnumber;
    public String person;
    public String position_x;
    public String position_y;

    public String getPerson() {
        return person;
    }

    public int getPerson_id() {
        return person_id;
    }

    public String getPosition_x() {
        return position_x;
    }

    public String getPosition_y() {
        return position_y;
    }

    public int getShirtnumber() {
        return shirtnumber;
    }

    public static final Creator<MatchPersonModel> CREATOR = new JsonCreator<MatchPersonModel>(MatchPersonModel.class);
}
