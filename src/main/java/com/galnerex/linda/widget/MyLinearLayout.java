/*
 * A vertical, centered loading view that inflates the progress_bar layout into itself when it is
 * declared empty. It consumes every touch that reaches it.
 */
package com.galnerex.linda.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.galnerex.linda.R;

/**
 * 加载中显示的控件：转圈的进度条加一行提示。布局里没给子控件时，内容取自 progress_bar 布局。
 * 显示时吃掉所有触摸，下面的控件点不到。
 */
public class MyLinearLayout extends LinearLayout {

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Checked after inflation, so children given in XML take the place of the default content.
		if (getChildCount() == 0) {
			addProgress();
		}
	}

	private void addProgress() {
		LayoutInflater.from(getContext()).inflate(R.layout.progress_bar, this, true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true claims the gesture, so touches do not pass to views beneath.
		return true;
	}
}
