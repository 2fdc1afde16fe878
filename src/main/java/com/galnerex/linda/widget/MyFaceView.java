/*
 * An empty LinearLayout subclass: both constructors call init, which does nothing, so it acts as a
 * plain LinearLayout.
 */
package com.galnerex.linda.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MyFaceView extends LinearLayout {

	public MyFaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyFaceView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {

	}
}
