package com.ralvador.lottery.model;

public class StoryModel extends SerialParcelable {

    public static final Creator<StoryModel> CREATOR = new SerialCreator<StoryModel>(StoryModel.class);
}
