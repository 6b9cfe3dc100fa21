package com.ralvador.lottery.entity;

import java.util.List;

public class SpecialEntity {
    public int id;
    public boolean is_follow;
    public List<SpecialSectionEntity> sections;
    public String description;
    public String litpic;
    public String title;
}
