package com.ralvador.lottery.model;

public class CategoryModel {
    public String title;
}
