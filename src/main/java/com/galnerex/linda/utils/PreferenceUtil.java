package com.galnerex.linda.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnerex.linda.LinDaApplication;

/**
 * 保存登录信息和设置的SharedPreferences工具类
 * One preferences file; the Context comes from LinDaApplication, so no init is needed.
 */
public class PreferenceUtil {

	private static final String NAME = "linda";

	private static SharedPreferences getPreferences() {
		// Looked up on every call, so it is always the running application's preferences.
		return LinDaApplication.applicationContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 没有保存时返回""
	 */
	public static String getString(String key) {
		return getPreferences().getString(key, "");
	}

	public static void putString(String key, String value) {
		getPreferences().edit().putString(key, value).commit();
	}

	public static int getInt(String key) {
		return getPreferences().getInt(key, 0);
	}

	public static void putInt(String key, int value) {
		getPreferences().edit().putInt(key, value).commit();
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return getPreferences().getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).commit();
	}
}
