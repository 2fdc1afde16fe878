/*
 * Measures and empties the app's internal cache directory and, when external storage is mounted,
 * its external cache directory. Sizes are summed recursively and formatted with one decimal in the
 * largest unit whose value reaches 1. Cleaning deletes everything inside the directories but keeps
 * the directories themselves.
 */
package com.galnerex.linda.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小统计和清除（内部缓存目录和外部缓存目录，图片缓存也在其中）
 */
public class DataCleanManage {

	public static String getTotalCacheSize(Context context) throws Exception {
		long size = getFolderSize(context.getCacheDir());
		if (Mobile.isExitsSdcard()) {
			size += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(size);
	}

	/**
	 * 清除缓存目录
	 */
	public static void cleanApplicationData(Context context) {
		deleteContents(context.getCacheDir());
		if (Mobile.isExitsSdcard()) {
			deleteContents(context.getExternalCacheDir());
		}
	}

	private static void deleteContents(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		for (File file : dir.listFiles()) {
			if (file.isDirectory()) {
				// Children are removed first so the directory is empty when delete is called on
				// it.
				deleteContents(file);
			}
			file.delete();
		}
	}

	private static long getFolderSize(File file) {
		long size = 0;
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		for (File child : file.listFiles()) {
			size += getFolderSize(child);
		}
		return size;
	}

	/**
	 * 格式化大小，如 "0.0Byte"、"12.3KB"、"1.5MB"
	 */
	private static String getFormatSize(double size) {
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			// Below 1 KB the raw double is printed; for example, 512 gives "512.0Byte".
			return size + "Byte";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			// For example, 1536 bytes is 1.5 KB and gives "1.5KB"; HALF_UP rounds 1.25 KB (1280
			// bytes) to "1.3KB".
			return new BigDecimal(kiloByte).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			return new BigDecimal(megaByte).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
		}
		return new BigDecimal(gigaByte).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
	}
}
