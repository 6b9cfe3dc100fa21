package com.ralvador.lottery.model;

import java.util.List;

public class HotWordModel {
    public List<String> keywords;

    public List<String> getKeywords() {
        return keywords;
    }
}
