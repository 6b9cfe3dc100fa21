package com.ralvador.lottery.model.gson;

public class AuthorGsonModel {
    public String username;
}
