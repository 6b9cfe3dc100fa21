package com.ralvador.lottery.util;

import java.util.Locale;

/**
 * 倒计时文字. 其余日期格式见 DateUtil.
 */
public class TimeUtils {

    /** 剩余毫秒数转为 "时:分:秒", 不足一小时为 "分:秒". */
    public static String formatCountdown(long millis) {
        long seconds = Math.max(0, millis / 1000);
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
