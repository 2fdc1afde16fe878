/*
 * Reports whether external storage is currently mounted for reading and writing.
 */
package com.galnerex.linda.utils;

import android.os.Environment;

public class Mobile {

	/**
	 * 是否有SD卡（外部存储已挂载）
	 */
	public static boolean isExitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
