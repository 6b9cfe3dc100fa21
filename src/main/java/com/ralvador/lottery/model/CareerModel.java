package com.ralvador.lottery.model;

public class CareerModel extends JsonParcelable {
    public String end_date;
    public String start_date;
    public String team_name;

    public static final Creator<CareerModel> CREATOR = new JsonCreator<CareerModel>(CareerModel.class);
}
