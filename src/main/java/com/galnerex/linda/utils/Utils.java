/*
 * Gives the default display's width in pixels for an activity, as reported by its window manager.
 */
package com.galnerex.linda.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class Utils {

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getWindowsWidth(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}
}
