package com.ralvador.lottery.entity;

import java.util.List;

public class SpecialSectionEntity {
    public List<NewsEntity> list;
    public String name;
}
