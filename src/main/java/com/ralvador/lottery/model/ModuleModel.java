package com.ralvador.lottery.model;

public class ModuleModel extends JsonParcelable {
    public int id;
    public int firstTip;
    public String name;
    public String scheme;

    public void setFirstTip(int firstTip) {
        this.firstTip = firstTip;
    }

    public static final Creator<ModuleModel> CREATOR = new JsonCreator<ModuleModel>(ModuleModel.class);
}
