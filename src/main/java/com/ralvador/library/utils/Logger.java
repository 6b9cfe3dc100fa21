package com.ralvador.library.utils;

import android.util.Log;

/**
 * Logger
 * 日志类
 */
public class Logger {
    private static int logLevel = Log.WARN;

    /**
     * Send a DEBUG log message.
     * @param tag Used to identify the source of a log message. It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void debug(String tag, String msg) {
        if (logLevel >= Log.DEBUG) {
            // A null message is logged as a placeholder instead of being passed to Log.d.
            if (msg == null) {
                msg = "msg is Null";
            }
            Log.d(tag, msg);
        }
    }
}
