package com.ralvador.lottery.model.gson;

import com.ralvador.lottery.model.SerialParcelable;

public class VideoGsonModel extends SerialParcelable {

    public static final Creator<VideoGsonModel> CREATOR = new SerialCreator<VideoGsonModel>(VideoGsonModel.class);
}
