package com.ralvador.lottery.api;

import java.util.HashMap;
import java.util.Map;

/**
 * 比赛状态.
 */
public class MatchStatus {
    public static final Map<String, String> statusNames = new HashMap<String, String>();
    /** 头像选择的倒计时(秒). */
    public static int counter;

    static {
        statusNames.put("Fixture", "未开赛");
        statusNames.put("Playing", "进行中");
        statusNames.put("Played", "完场");
    }
}
