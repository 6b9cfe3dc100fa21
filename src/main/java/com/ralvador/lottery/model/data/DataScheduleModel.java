package com.ralvador.lottery.model.data;

import com.ralvador.lottery.model.JsonParcelable;

import java.util.List;

public class DataScheduleModel {
    public List<DataModel> matches;
    public List<ScheduleRoundsModel> rounds;

    public boolean isVilid() {
        return matches != null && !matches.isEmpty();
    }

    public static class ScheduleRoundsModel extends JsonParcelable {
        public boolean current;
        public String name;
        public String url;

        public static final Creator<ScheduleRoundsModel> CREATOR = new JsonCreator<ScheduleRoundsModel>(ScheduleRoundsModel.class);
    }
}
