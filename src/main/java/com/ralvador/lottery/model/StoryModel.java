package com.ralvador.lottery.model;

public class StoryModel {
}
