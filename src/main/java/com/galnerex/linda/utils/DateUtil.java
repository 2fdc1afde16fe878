/*
 * Formats millisecond timestamps into the fixed patterns the app shows. Each call builds a new
 * SimpleDateFormat that uses the default time zone and locale.
 */
package com.galnerex.linda.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化，时间戳均为毫秒
 */
public class DateUtil {

	/**
	 * 两条聊天消息相隔小于此值时不再显示时间
	 */
	private static final long CLOSE_INTERVAL = 60 * 1000;

	private static String format(long millis, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	/**
	 * "yyyy-MM-dd HH:mm"；调用处都传 type 1
	 */
	public static String getDateLong(long millis, int type) {
		return format(millis, "yyyy-MM-dd HH:mm");
	}

	/**
	 * 短日期 yyyy-MM-dd
	 */
	public static String getStringDateShort(long millis) {
		return format(millis, "yyyy-MM-dd");
	}

	/**
	 * 日，两位，如 "05"；millis为毫秒数字串
	 */
	public static String getDay(String millis) {
		// Long.valueOf throws NumberFormatException if the text is not a whole number.
		return format(Long.valueOf(millis), "dd");
	}

	/**
	 * 月份数字，如 "3"，调用处再加 "月"
	 */
	public static String getMoth(String millis) {
		return format(Long.valueOf(millis), "M");
	}

	/**
	 * 聊天时间 MM-dd HH:mm
	 */
	public static String getStringDateLong2(long millis) {
		return format(millis, "MM-dd HH:mm");
	}

	/**
	 * 两个时间是否足够接近（一分钟内）
	 */
	public static boolean isCloseEnough(long time1, long time2) {
		// The comparison is strict: timestamps 30000 ms apart give true, and exactly 60000 ms
		// apart give false.
		return Math.abs(time1 - time2) < CLOSE_INTERVAL;
	}
}
