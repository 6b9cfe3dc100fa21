package com.ralvador.lottery.model.gson;

import java.util.List;

public class MsgnotifyListGsonModel {
    public List<MsgnotifyGsonModel> data;
    public String next;

    public List<MsgnotifyGsonModel> getData() {
        return data;
    }

    public String getNext() {
        return next;
    }
}
