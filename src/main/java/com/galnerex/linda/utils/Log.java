package com.galnerex.linda.utils;

/**
 * 调试日志
 */
public class Log {

	/**
	 * Takes any value (text, numbers, null) and logs its string form through android.util.Log.
	 */
	public static void e(String tag, Object msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}
}
