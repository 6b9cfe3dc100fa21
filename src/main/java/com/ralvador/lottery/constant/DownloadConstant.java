/*
 * Holds string constants naming download types; only a plugin type exists.
 */
package com.ralvador.lottery.constant;

/**
 * 下载类型
 */
public class DownloadConstant {

    public static interface TYPE{
        String PLUGIN = "plugin";
    }
}
