package com.ralvador.lottery.model;

public class StoryModel extends JsonParcelable {
    public static final Creator<StoryModel> CREATOR = new JsonCreator<StoryModel>(StoryModel.class);
}
