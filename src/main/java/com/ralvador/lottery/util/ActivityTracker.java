package com.ralvador.lottery.util;

import android.os.Environment;

import java.io.File;

/**
 * 调试日志文件的位置: 调试页写入并上传, AppService 清理.
 */
public class ActivityTracker {

    public static final String LOG_FILE_PATH = new File(Environment.getExternalStorageDirectory(), "lottery_debug.log").getAbsolutePath();

    public static final String logFilePath = LOG_FILE_PATH;
}
