package com.galnerex.linda.imageselectutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 发帖界面已选图片的压缩图，以及压缩方法
 */
public class Bimp {

	/**
	 * 压缩后的图片；发帖界面按 max 作为下标取出
	 */
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();

	/**
	 * bmp中下一张图片的下标
	 */
	public static int max = 0;

	/**
	 * 按inSampleSize缩小图片，使宽高都不超过1000像素
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int i = 0;
		while ((options.outWidth >> i) > 1000 || (options.outHeight >> i) > 1000) {
			i++;
		}
		in = new BufferedInputStream(new FileInputStream(new File(path)));
		options.inSampleSize = (int) Math.pow(2.0D, i);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}
}
