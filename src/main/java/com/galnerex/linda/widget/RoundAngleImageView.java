/*
 * Draws the image inside a rounded-rectangle clip that spans the whole view. The corner radii are
 * read once from XML attributes, and the clip path is rebuilt on every draw.
 */
package com.galnerex.linda.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galnerex.linda.R;

/**
 * 圆角图片：四个角按 roundWidth x roundHeight 的椭圆弧裁剪，默认 5dp。
 */
public class RoundAngleImageView extends ImageView {
	private float roundWidth;
	private float roundHeight;
	private Path clipPath = new Path();
	private RectF rect = new RectF();

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		float density = context.getResources().getDisplayMetrics().density;
		// The fallback is in pixels, so with density 2.0 it is 10 px.
		roundWidth = 5 * density;
		roundHeight = 5 * density;
		// The fallbacks above are passed as getDimension's defaults, so an attribute left out of
		// the XML keeps 5dp.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
		roundWidth = a.getDimension(R.styleable.RoundAngleImageView_roundWidth, roundWidth);
		roundHeight = a.getDimension(R.styleable.RoundAngleImageView_roundHeight, roundHeight);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		clipPath.addRoundRect(rect, roundWidth, roundHeight, Path.Direction.CW);
		// save and restore confine the clip to this draw, so it does not stay on the canvas
		// afterwards.
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
