package com.ralvador.lottery.model.gson;

import com.ralvador.lottery.model.JsonParcelable;

public class GroupGsonModel extends JsonParcelable {
    public String desc;
    public String id;
    public String thumb;
    public String title;
    public String type;

    public String getDesc() {
        return desc;
    }

    public String getId() {
        return id;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }

    public static final Creator<GroupGsonModel> CREATOR = new JsonCreator<GroupGsonModel>(GroupGsonModel.class);
}
