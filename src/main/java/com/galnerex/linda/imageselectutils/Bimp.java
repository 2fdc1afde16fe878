/*
 * Decodes an image file at reduced size in two passes over the file: the first reads only the
 * bounds, and the second decodes with a power-of-two inSampleSize.
 */
package com.galnerex.linda.imageselectutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 发帖界面已选图片的压缩方法
 */
public class Bimp {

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
		// Finds the smallest shift i that brings both width and height to 1000 or less; for
		// example, 4000x3000 needs i=2, giving inSampleSize 4 and about 1000x750.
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
