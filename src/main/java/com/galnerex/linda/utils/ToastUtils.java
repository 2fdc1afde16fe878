package com.galnerex.linda.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast提示
 */
public class ToastUtils {

	/**
	 * msg may be null (an exception's message); it then shows an empty toast.
	 */
	public static void show(Context context, String msg) {
		Toast.makeText(context, msg == null ? "" : msg, Toast.LENGTH_SHORT).show();
	}
}
