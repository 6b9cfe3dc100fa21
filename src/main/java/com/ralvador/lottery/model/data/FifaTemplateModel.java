package com.ralvador.lottery.model.data;

import java.util.List;

public class FifaTemplateModel {
    public String[] header;
    public List<FifaModel> data;
}
