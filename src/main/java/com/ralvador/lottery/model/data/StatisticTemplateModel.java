package com.ralvador.lottery.model.data;

import java.util.List;

public class StatisticTemplateModel {
    public String[] header;
    public List<StatisticDataModel> data;
    public String top;

    public boolean isVilid() {
        return data != null && !data.isEmpty();
    }
}
