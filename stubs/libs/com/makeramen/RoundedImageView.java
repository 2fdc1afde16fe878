/*
 * Stand-in for makeramen RoundedImageView 1.x (com.makeramen.RoundedImageView), served only as an
 * AAR. An ImageView with the 1.x attributes (corner_radius, border_width, border_color,
 * round_background, is_oval; android:scaleType is ImageView's own), written from the app's use.
 * The library's attributes are merged into the app's R, so they are read from there.
 */
package com.makeramen;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galnerex.linda.R;

/**
 * Draws the image clipped to a rounded rectangle (or an oval) with an optional border. With
 * round_background the background is clipped too.
 */
public class RoundedImageView extends ImageView {
	private float cornerRadius;
	private float borderWidth;
	private int borderColor = Color.BLACK;
	private boolean roundBackground;
	private boolean isOval;

	private final Path clipPath = new Path();
	private final RectF rect = new RectF();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundedImageView(Context context) {
		super(context);
		init(context, null, 0);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyle, 0);
			cornerRadius = a.getDimension(R.styleable.RoundedImageView_corner_radius, 0);
			borderWidth = a.getDimension(R.styleable.RoundedImageView_border_width, 0);
			borderColor = a.getColor(R.styleable.RoundedImageView_border_color, Color.BLACK);
			roundBackground = a.getBoolean(R.styleable.RoundedImageView_round_background, false);
			isOval = a.getBoolean(R.styleable.RoundedImageView_is_oval, false);
			a.recycle();
		}
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	private void updateClip() {
		rect.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		if (isOval) {
			clipPath.addOval(rect, Path.Direction.CW);
		} else {
			clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		if (!roundBackground) {
			super.draw(canvas);
			return;
		}
		updateClip();
		canvas.save();
		canvas.clipPath(clipPath);
		super.draw(canvas);
		canvas.restore();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		updateClip();
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
		if (borderWidth > 0) {
			// the stroke lies inside the view
			float half = borderWidth / 2;
			rect.set(half, half, getWidth() - half, getHeight() - half);
			borderPaint.setStrokeWidth(borderWidth);
			borderPaint.setColor(borderColor);
			if (isOval) {
				canvas.drawOval(rect, borderPaint);
			} else {
				canvas.drawRoundRect(rect, cornerRadius, cornerRadius, borderPaint);
			}
		}
	}
}
