package com.galnerex.linda.utils;

/**
 * 调试日志，DEBUG为false时不输出
 */
public class Log {

	public static boolean DEBUG = true;

	/**
	 * Takes any value (text, numbers, null) and logs its string form through android.util.Log.
	 */
	public static void e(String tag, Object msg) {
		if (DEBUG) {
			android.util.Log.e(tag, String.valueOf(msg));
		}
	}
}
