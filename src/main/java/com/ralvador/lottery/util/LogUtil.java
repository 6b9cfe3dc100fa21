/*
 * Wraps android.util.Log behind one static threshold. Each method logs only when level is at least
 * its own cutoff: verbose 5, debug Log.DEBUG, info 2, warn 1, error 0. The default of 5 lets
 * everything through; setLevel(1), for example, keeps only warnings and errors. Null messages are
 * logged as a fixed placeholder string.
 */
package com.ralvador.lottery.util;

import android.util.Log;

public class LogUtil {
	private static int level = 5;

	public static void setLevel(int level) {
		LogUtil.level = level;
	}

	public static void logDebug(String tag, String msg) {
		if (level >= Log.DEBUG) {
			Log.d(tag, msg == null ? "msg is Null" : msg);
		}
	}

	public static void logError(String tag, Object obj) {
		if (level >= 0) {
			Log.e(tag, obj == null ? "msg is Null" : obj.toString());
		}
	}

	public static void logVerbose(String tag, Object obj) {
		if (level >= 5) {
			Log.v(tag, obj == null ? "msg is Null" : obj.toString());
		}
	}

	public static void logInfo(String tag, Object obj) {
		if (level >= 2) {
			Log.i(tag, obj == null ? "msg is Null" : obj.toString());
		}
	}

	public static void logWarn(String tag, Object obj) {
		if (level >= 1) {
			Log.w(tag, obj == null ? "msg is Null" : obj.toString());
		}
	}

	public static void logErrorWithThrowable(String tag, Object obj, Throwable tr) {
		if (level >= 0) {
			// With a null obj the placeholder is logged without any stack trace, because the
			// ternary covers the whole concatenation.
			Log.e(tag, obj == null ? "msg is Null" : obj.toString() + "\n" + Log.getStackTraceString(tr));
		}
	}

	public static void logWarnWithThrowable(String tag, Object obj, Throwable tr) {
		if (level >= 1) {
			Log.w(tag, obj == null ? "msg is Null" : obj.toString() + "\n" + Log.getStackTraceString(tr));
		}
	}

}
