package com.ralvador.lottery.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 商城价格文字. 其余共用方法见 CommonUtils.
 */
public class AppUtils {

    /** 价格 (数字或数字字符串) 保留两位小数; 不是数字时原样返回. */
    public static String formatPrice(Object price) {
        String s = price == null ? "" : String.valueOf(price).trim();
        if (s.isEmpty()) return "0.00";
        try {
            return new BigDecimal(s).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return s;
        }
    }
}
