package com.ralvador.lottery.model;

public class VerifyCodeModel {
    public boolean success;
    public String verify_token;
}
