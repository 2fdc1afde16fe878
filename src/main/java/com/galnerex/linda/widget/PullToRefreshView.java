/*
 * Wraps one scrollable child with a header and footer that it inflates, and turns vertical drags
 * at the child's top or bottom into pulls. onInterceptTouchEvent takes over a drag once startPull
 * picks a direction. onTouchEvent then resizes the header or footer to half the finger distance.
 * Lifting the finger past full height enters the refreshing state and notifies the listener.
 * mPullMode lasts for one gesture, while the header and footer states persist until the caller's
 * complete methods hide them.
 */
package com.galnerex.linda.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnerex.linda.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、上拉加载更多。布局里只放一个可滚动的子控件（ListView、GridView 或 ScrollView），
 * 它在顶部时下拉拉出头部，在底部时上拉拉出尾部；拉过头部（尾部）的高度再松手就进入刷新状态并通知监听器。
 * 刷新完后由调用方调用 onHeaderRefreshComplete() / onFooterRefreshComplete() 收起。
 */
public class PullToRefreshView extends LinearLayout {
	// 拉动的方向
	private static final int PULL_NONE = 0;
	private static final int PULL_HEADER = 1;
	private static final int PULL_FOOTER = 2;
	// 头部、尾部的状态
	private static final int STATE_IDLE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private View mHeaderView, mFooterView, mContentView;
	private ImageView mHeaderImageView, mFooterImageView;
	private ProgressBar mHeaderProgressBar, mFooterProgressBar;
	private TextView mHeaderTextView, mHeaderUpdateTextView, mFooterTextView;
	/** 头部、尾部完全拉出时的高度，拉过它松手才刷新 */
	private int mHeaderHeight, mFooterHeight;
	private int mHeaderState = STATE_IDLE;
	private int mFooterState = STATE_IDLE;
	/**
	 * Set once per gesture by startPull and cleared on down and in finishPull.
	 */
	private int mPullMode = PULL_NONE;
	/**
	 * Y of the last down event; every move measures its distance from here.
	 */
	private float mDownY;
	/**
	 * A move shorter than this in either direction never starts a pull.
	 */
	private int mTouchSlop;
	private boolean mEnablePullLoadMore = true;
	private OnRefreshListener mOnRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 布局里的唯一子控件占满头尾之外的高度
		mContentView = getChildAt(0);
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.height = 0;
		lp.weight = 1;
		mContentView.setLayoutParams(lp);

		LayoutInflater inflater = LayoutInflater.from(getContext());
		mHeaderView = inflater.inflate(R.layout.refresh_header, this, false);
		mHeaderImageView = (ImageView) mHeaderView.findViewById(R.id.pull_to_refresh_image);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderUpdateTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_updated_at);
		// Taken from the layout's declared height, not a measured one; this is the release
		// threshold.
		mHeaderHeight = mHeaderView.getLayoutParams().height;
		// Index 0 puts the header above the content; the footer is appended after it.
		addView(mHeaderView, 0);

		mFooterView = inflater.inflate(R.layout.refresh_footer, this, false);
		mFooterImageView = (ImageView) mFooterView.findViewById(R.id.pull_to_load_image);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		mFooterHeight = mFooterView.getLayoutParams().height;
		addView(mFooterView);

		// Both start gone and idle, so only the content is visible until a pull.
		hideHeader();
		hideFooter();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = e.getY();
			mPullMode = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			// Returning true intercepts the rest of the gesture, so later moves arrive in
			// onTouchEvent below.
			return startPull(e.getY() - mDownY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = e.getY();
			mPullMode = PULL_NONE;
			// Claiming the down event keeps move and up events coming when no child consumed the
			// gesture.
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = e.getY() - mDownY;
			if (startPull(dy)) {
				// 阻尼：手指移动距离的一半
				if (mPullMode == PULL_HEADER) {
					// Halving damps the pull: with a 120 px header, a 200 px drag gives 100 and
					// stays in STATE_PULL, while a 260 px drag gives 130 and reaches
					// STATE_RELEASE; max with 0 keeps a reversed drag from going negative.
					updateHeader((int) Math.max(0, dy / 2));
				} else {
					updateFooter((int) Math.max(0, -dy / 2));
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Cancel is treated like lifting the finger, so a header already in the release state
			// still starts refreshing.
			finishPull();
			return true;
		}
		return super.onTouchEvent(e);
	}

	/**
	 * 判断这次滑动是否开始拉头部（子控件在顶部且向下拉）或尾部（子控件在底部且向上拉）
	 */
	private boolean startPull(float dy) {
		// Once a direction is chosen it holds until finishPull, even if the finger moves back.
		if (mPullMode != PULL_NONE) {
			return true;
		}
		// No new pull starts while either end is refreshing, so a running refresh is not triggered
		// again by dragging.
		if (mHeaderState == STATE_REFRESHING || mFooterState == STATE_REFRESHING) {
			return false;
		}
		// canScrollVertically(-1) returning false means the child is at its top.
		if (dy > mTouchSlop && !mContentView.canScrollVertically(-1)) {
			mPullMode = PULL_HEADER;
		} else if (dy < -mTouchSlop && mEnablePullLoadMore
				&& !mContentView.canScrollVertically(1)) {
			mPullMode = PULL_FOOTER;
		}
		return mPullMode != PULL_NONE;
	}

	private void finishPull() {
		if (mPullMode == PULL_HEADER) {
			// Only a pull that reached full height refreshes; a shorter one is hidden again.
			if (mHeaderState == STATE_RELEASE) {
				headerRefreshing();
			} else {
				hideHeader();
			}
		} else if (mPullMode == PULL_FOOTER) {
			if (mFooterState == STATE_RELEASE) {
				footerRefreshing();
			} else {
				hideFooter();
			}
		}
		mPullMode = PULL_NONE;
	}

	private void updateHeader(int height) {
		mHeaderView.setVisibility(View.VISIBLE);
		// Height is changed through the layout params and applied by requestLayout.
		mHeaderView.getLayoutParams().height = height;
		mHeaderView.requestLayout();
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderImageView.setVisibility(View.VISIBLE);
		if (height >= mHeaderHeight) {
			mHeaderState = STATE_RELEASE;
			mHeaderImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow_up);
			mHeaderTextView.setText(R.string.pull_to_refresh_release_label);
		} else {
			mHeaderState = STATE_PULL;
			mHeaderImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow);
			mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
		}
	}

	private void updateFooter(int height) {
		mFooterView.setVisibility(View.VISIBLE);
		mFooterView.getLayoutParams().height = height;
		mFooterView.requestLayout();
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterImageView.setVisibility(View.VISIBLE);
		if (height >= mFooterHeight) {
			mFooterState = STATE_RELEASE;
			mFooterImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow);
			mFooterTextView.setText(R.string.pull_to_refresh_footer_release_label);
		} else {
			mFooterState = STATE_PULL;
			mFooterImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow_up);
			mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
		}
	}

	/**
	 * 头部进入刷新状态，并调用 onHeaderRefresh
	 */
	public void headerRefreshing() {
		// Public, so a caller can start a refresh without a drag; the header is shown at full
		// height either way.
		mHeaderState = STATE_REFRESHING;
		mHeaderView.setVisibility(View.VISIBLE);
		mHeaderView.getLayoutParams().height = mHeaderHeight;
		mHeaderView.requestLayout();
		mHeaderImageView.setVisibility(View.GONE);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderTextView.setText(R.string.pull_to_refresh_refreshing_label);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		mFooterState = STATE_REFRESHING;
		mFooterView.setVisibility(View.VISIBLE);
		mFooterView.getLayoutParams().height = mFooterHeight;
		mFooterView.requestLayout();
		mFooterImageView.setVisibility(View.GONE);
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterTextView.setText(R.string.pull_to_refresh_footer_refreshing_label);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onFooterRefresh(this);
		}
	}

	/**
	 * 头部刷新完成，收起头部并记下更新时间
	 */
	public void onHeaderRefreshComplete() {
		// The time is recorded only when a refresh actually ran, not when the header is hidden
		// after a short pull.
		if (mHeaderState == STATE_REFRESHING) {
			mHeaderUpdateTextView.setText("最近更新：" + new SimpleDateFormat("MM-dd HH:mm",
					Locale.getDefault()).format(new Date()));
			mHeaderUpdateTextView.setVisibility(View.VISIBLE);
		}
		hideHeader();
	}

	/**
	 * 加载更多完成，收起尾部
	 */
	public void onFooterRefreshComplete() {
		hideFooter();
	}

	private void hideHeader() {
		// Resets the header to idle with the pull arrow and label, ready for the next drag.
		mHeaderState = STATE_IDLE;
		mHeaderView.setVisibility(View.GONE);
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderImageView.setVisibility(View.VISIBLE);
		mHeaderImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow);
		mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
	}

	private void hideFooter() {
		mFooterState = STATE_IDLE;
		mFooterView.setVisibility(View.GONE);
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterImageView.setVisibility(View.VISIBLE);
		mFooterImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow_up);
		mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
	}

	/**
	 * false 时不能上拉加载更多
	 */
	public void setEnablePullLoadMoreDataStatus(boolean enable) {
		// Checked only when a new pull starts, so a pull already under way is not stopped.
		mEnablePullLoadMore = enable;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * 刷新监听：下拉刷新和上拉加载更多
	 */
	public interface OnRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);

		void onFooterRefresh(PullToRefreshView view);
	}
}
