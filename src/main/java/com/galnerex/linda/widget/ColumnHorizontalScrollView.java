/*
 * Shows or hides the left and right shadow views as the column strip scrolls, using the strip's
 * width, this view's width and the scroll offset. Shading is recomputed after setParam, on each
 * scroll and on each layout. Before setParam has supplied the views, it does nothing.
 */
package com.galnerex.linda.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 首页栏目条：可以左右滑动的栏目标题。左边还有栏目时显示左阴影，右边还有栏目时显示右阴影。
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
	/** 栏目标题所在的布局 */
	private View ll_content;
	/** 左右阴影 */
	private ImageView leftImage;
	private ImageView rightImage;

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 传入栏目布局和左右阴影。阴影按本控件的实际宽度判断，屏幕宽度、"更多栏目"按钮和整条栏目布局不参与计算。
	 */
	public void setParam(Activity activity, int screenWidth, View content,
			ImageView shadeLeft, ImageView shadeRight, View moreColumns, View column) {
		ll_content = content;
		leftImage = shadeLeft;
		rightImage = shadeRight;
		updateShade(getScrollX());
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateShade(l);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Widths are only known after layout, so the result computed in setParam before layout is
		// redone here.
		updateShade(getScrollX());
	}

	private void updateShade(int scrollX) {
		if (ll_content == null || leftImage == null || rightImage == null) {
			return;
		}
		// 能滚动的最大距离，不大于 0 时栏目全部可见
		int maxScroll = ll_content.getWidth() - getWidth();
		leftImage.setVisibility(maxScroll > 0 && scrollX > 0 ? View.VISIBLE : View.GONE);
		rightImage.setVisibility(maxScroll > 0 && scrollX < maxScroll ? View.VISIBLE : View.GONE);
	}
}
