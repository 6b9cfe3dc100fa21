package com.ralvador.lottery.entity;

public class OnLineListEntity {
}
