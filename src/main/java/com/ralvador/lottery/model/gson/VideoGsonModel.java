package com.ralvador.lottery.model.gson;

import com.ralvador.lottery.model.JsonParcelable;

public class VideoGsonModel extends JsonParcelable {
    public static final Creator<VideoGsonModel> CREATOR = new JsonCreator<VideoGsonModel>(VideoGsonModel.class);
}
