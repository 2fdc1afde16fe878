/*
 * Stand-in for the SlidingMenu library project (com.jeremyfeinstein.slidingmenu.lib), which no
 * package registry serves as a jar. Only the members the app calls (including the above-view
 * canvas transformer of the fork the app was built with), written from the app's callers.
 * The menu opens and closes at once (no animation, no dragging of the content): toggle() switches
 * it, a swipe to the right from the touch margin opens it and a tap on the content strip closes it.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Holds the content (above) and the menu (behind, on the left). With the menu open the content is
 * moved right so that only behindOffset pixels of it stay on screen.
 */
public class SlidingMenu extends RelativeLayout {

	/** the menu can be swiped open from the left edge of the content */
	public static final int TOUCHMODE_MARGIN = 0;

	/** Draws a view with a changed canvas, given how far the menu is open (0 closed, 1 open). */
	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	/** Told when the menu opens. */
	public interface OnOpenListener {
		void onOpen();
	}

	private final Holder mViewBehind;
	private final Holder mViewAbove;
	private boolean mMenuShowing;
	private boolean mSlidingEnabled = true;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mBehindOffset;
	private float mBehindScrollScale;
	private boolean mFadeEnabled;
	private float mFadeDegree;
	private OnOpenListener mOpenListener;

	private final int mTouchSlop;
	/** width of the touch margin */
	private final int mMarginWidth;
	private float mDownX, mDownY;
	private boolean mSwipeAllowed;
	/** the touch started on the content strip of an open menu */
	private boolean mTapToClose;

	public SlidingMenu(Context context) {
		super(context);
		mViewBehind = new Holder(context, true);
		mViewAbove = new Holder(context, false);
		addView(mViewBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mViewAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMarginWidth = (int) (48 * context.getResources().getDisplayMetrics().density);
		applyState();
	}

	/** the content view */
	public void setContent(View view) {
		mViewAbove.removeAllViews();
		mViewAbove.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** the menu view */
	public void setMenu(View view) {
		mViewBehind.removeAllViews();
		mViewBehind.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** false: touches neither open nor close the menu (toggle() still does) */
	public void setSlidingEnabled(boolean enabled) {
		mSlidingEnabled = enabled;
	}

	/** TOUCHMODE_MARGIN */
	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	/** how much of the content stays on screen with the menu open */
	public void setBehindOffsetRes(int resID) {
		mBehindOffset = getContext().getResources().getDimensionPixelSize(resID);
		requestLayout();
	}

	/** whether the menu is darkened while it is not fully open */
	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
	}

	/** how dark a closed menu is, 0..1 */
	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	/** how far the menu moves with the content: 0 it stays, 1 it moves along fully */
	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
		applyState();
	}

	public void setBehindCanvasTransformer(CanvasTransformer transformer) {
		mViewBehind.transformer = transformer;
		mViewBehind.invalidate();
	}

	public void setAboveCanvasTransformer(CanvasTransformer transformer) {
		mViewAbove.transformer = transformer;
		mViewAbove.invalidate();
	}

	public void setOnOpenListener(OnOpenListener listener) {
		mOpenListener = listener;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	/** opens the menu when it is closed, closes it when it is open */
	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		if (mMenuShowing) {
			return;
		}
		mMenuShowing = true;
		applyState();
		if (mOpenListener != null) {
			mOpenListener.onOpen();
		}
	}

	public void showContent() {
		if (!mMenuShowing) {
			return;
		}
		mMenuShowing = false;
		applyState();
	}

	private float percentOpen() {
		return mMenuShowing ? 1f : 0f;
	}

	/** places the content and the menu for the current state */
	private void applyState() {
		int behindWidth = mViewBehind.getWidth();
		float open = percentOpen();
		mViewAbove.setTranslationX(open * behindWidth);
		mViewBehind.setTranslationX(-(1 - open) * behindWidth * mBehindScrollScale);
		mViewBehind.setVisibility(mMenuShowing ? VISIBLE : INVISIBLE);
		mViewAbove.invalidate();
		mViewBehind.invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// the menu is as wide as the screen less the offset
		mViewBehind.getLayoutParams().width = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - mBehindOffset);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		applyState();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mSlidingEnabled) {
			return false;
		}
		if (mMenuShowing) {
			// touches on the content strip are taken: a tap there closes the menu
			if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
				mTapToClose = ev.getX() >= mViewAbove.getTranslationX();
				return mTapToClose;
			}
			return false;
		}
		return handleSwipe(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mSlidingEnabled) {
			return false;
		}
		if (mMenuShowing) {
			if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
				mTapToClose = ev.getX() >= mViewAbove.getTranslationX();
			} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mTapToClose) {
				mTapToClose = false;
				showContent();
			}
			return true;
		}
		handleSwipe(ev);
		return true;
	}

	/** opens the menu on a swipe to the right that starts where the touch mode allows */
	private boolean handleSwipe(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwipeAllowed = mTouchModeAbove == TOUCHMODE_MARGIN && mDownX <= mMarginWidth;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			if (mSwipeAllowed && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
				mSwipeAllowed = false;
				showMenu();
				return true;
			}
			break;
		}
		return false;
	}

	/** Container of the content or the menu; draws through its canvas transformer. */
	private class Holder extends FrameLayout {
		private final boolean behind;
		CanvasTransformer transformer;

		Holder(Context context, boolean behind) {
			super(context);
			this.behind = behind;
		}

		@Override
		protected void dispatchDraw(Canvas canvas) {
			canvas.save();
			if (transformer != null) {
				transformer.transformCanvas(canvas, percentOpen());
			}
			super.dispatchDraw(canvas);
			canvas.restore();
			if (behind && mFadeEnabled) {
				canvas.drawColor(Color.argb((int) (mFadeDegree * 255 * (1 - percentOpen())), 0, 0, 0));
			}
		}
	}
}
