/*
 * A bottom tab built from the native_tab_button layout, whose icon and title color follow the
 * selected flag. Each setter that changes the images or the flag calls refresh. A tap on the inner
 * container or on the button itself asks the hosting MainActivity to show the page stored as
 * index.
 */
package com.galnerex.linda.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnerex.linda.R;
import com.galnerex.linda.activiy.MainActivity;

/**
 * 底部导航的一个按钮：图标加标题。选中时用选中图标和 tab_select_color，点击后让 MainActivity 切到 index 对应的页。
 */
public class NativeTabButton extends FrameLayout implements View.OnClickListener {
	private ImageView tab_btn_default;
	private TextView tab_btn_title;
	private Drawable selectedImage;
	private Drawable unselectedImage;
	private int index;
	private boolean selected;

	public NativeTabButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.native_tab_button, this, true);
		tab_btn_default = (ImageView) findViewById(R.id.tab_btn_default);
		tab_btn_title = (TextView) findViewById(R.id.tab_btn_title);
		// The inner container may take the click itself, so it gets the same listener as the outer
		// frame.
		findViewById(R.id.tab_btn_container).setOnClickListener(this);
		setOnClickListener(this);
	}

	public void setTitle(String title) {
		tab_btn_title.setText(title);
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setSelectedImage(Drawable drawable) {
		selectedImage = drawable;
		refresh();
	}

	public void setUnselectedImage(Drawable drawable) {
		unselectedImage = drawable;
		refresh();
	}

	public void setSelectedButton(boolean selected) {
		this.selected = selected;
		refresh();
	}

	private void refresh() {
		// If no drawable has been set for the current state, null is passed and the icon is
		// cleared.
		tab_btn_default.setImageDrawable(selected ? selectedImage : unselectedImage);
		tab_btn_title.setTextColor(getResources().getColor(
				selected ? R.color.tab_select_color : R.color.tab_nor_color));
	}

	/**
	 * Assumes the view was inflated with a MainActivity context; index stays 0 until setIndex is
	 * called.
	 */
	@Override
	public void onClick(View v) {
		((MainActivity) getContext()).setFragmentShow(index);
	}
}
