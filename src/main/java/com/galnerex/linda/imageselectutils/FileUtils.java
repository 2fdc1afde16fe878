/*
 * Writes JPEG files into a fixed folder under external storage, and can delete that folder's files
 * and then the folder itself.
 */
package com.galnerex.linda.imageselectutils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 发帖上传前压缩图片的临时目录
 */
public class FileUtils {

	/**
	 * 以"/"结尾，调用处拼接 文件名 + ".JPEG"
	 */
	public static String SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lindaquan/formats/";

	/**
	 * 保存为 SDPATH + picName + ".JPEG"
	 */
	public static void saveBitmap(Bitmap bm, String picName) throws IOException {
		File dir = new File(SDPATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(new File(SDPATH, picName + ".JPEG"));
		// Quality is 90; an existing file with the same name is overwritten.
		bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.flush();
		out.close();
	}

	/**
	 * 清空SDPATH
	 */
	public static void deleteDir() {
		File dir = new File(SDPATH);
		if (!dir.isDirectory()) {
			return;
		}
		for (File file : dir.listFiles()) {
			if (file.isFile()) {
				file.delete();
			}
		}
		// Only plain files are removed above, so if a subfolder exists this final delete does not
		// succeed.
		dir.delete();
	}
}
