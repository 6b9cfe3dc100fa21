package com.ralvador.lottery.util;

import android.content.res.Resources;

/**
 * 数据列表中球队, 球员图标的高度 (24dp, 像素).
 */
public class LayoutConstants {
    public static final int ICON_HEIGHT = (int) (24 * Resources.getSystem().getDisplayMetrics().density + 0.5f);
}
