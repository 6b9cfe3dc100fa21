package com.ralvador.lottery.entity;

public class ReplyEntity {
}
