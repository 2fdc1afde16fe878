/*
 * App-wide constants: the server endpoint built from a base URL, the page size, image storage
 * paths under external storage, list-loading mode flags, and request codes for picking or editing
 * images.
 */
package com.galnerex.linda.utils;

import android.os.Environment;

public class Constant {

	public static final String BASE = "http://www.forum.example/mobcent/";  

	public static final String HOST = BASE + "app/web/index.php?";

	public static final int PAGE_SIZE = 20;

	/**
	 * Resolved once, when the class loads, from the external storage root; BACKGROUND is built
	 * from this path.
	 */
	public static final String IMAGE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/lidaquan/images";

	public static final String BACKGROUND = IMAGE_PATH + "/" + "advert.jpg";

	public static final int IMG_PX = 320;
	
	
	public static final String REPLY_ACTION="reply";
	
	
	/**
	 * A mutable static flag, unlike the other members, so every reader and writer shares one
	 * value.
	 */
	public static boolean isReflash = true;
	
	
	public static final int REFRESHING = 0;

	public static final int LOADMOREING = 1;
	
	//从相册选择
	public final static int FLAG_CHOOSE_IMG = 5;
	
	
	// 手机拍摄
	public final static int FLAG_CHOOSE_PHONE = FLAG_CHOOSE_IMG*120;
	//完成修改
	public final static int FLAG_MODIFY_FINISH = FLAG_CHOOSE_IMG*140;
}
