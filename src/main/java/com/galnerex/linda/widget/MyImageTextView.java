/*
 * Lays out mixed content as a series of child views, one per ContentBean, chosen by the bean's
 * type. Text types go through FaceUtil to become styled text. Image types get an ImageView that
 * ImageLoader fills asynchronously through MyImageLoadingListener. Link types become clickable
 * HTML anchors. init must run first, because it reads the screen width and sets up the loader and
 * its options. The context must be an Activity, because init casts it to read the display metrics.
 */
package com.galnerex.linda.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnerex.linda.R;
import com.galnerex.linda.bean.ContentBean;
import com.galnerex.linda.imageselectutils.FaceUtil;
import com.galnerex.linda.img.MyImageLoadingListener;
import com.galnerex.linda.utils.WdigetUtil;

import java.util.ArrayList;

public class MyImageTextView extends LinearLayout {

	private Context context;
	private LinearLayout layout;
	/**
	 * The screen width in pixels, handed to each image's loading listener.
	 */
	private int mWidth;
	ImageLoader imageLoader;
	private DisplayImageOptions options;

	public MyImageTextView(Context context) {
		super(context);
		this.context = context;
		init(context);
	}

	public MyImageTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context);
	}

	private void init(Context context) {
		layout = this;
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		// Called once for each view built here, before setContent makes any getExpressionString
		// call.
		FaceUtil.getInstace().getFileText(context);
		mWidth = metric.widthPixels;
		imageLoader = ImageLoader.getInstance();
		// A stub, an empty-URI image and a failure image are shown by the same drawable. Images
		// are cached in memory and on disk. RGB_565 uses 2 bytes per pixel instead of 4, at the
		// cost of alpha.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void setContent(ArrayList<ContentBean> contentBeans) {
		// 先移除所有view
		removeAllViews();
		// A null or empty list leaves the view with no children, so passing null clears it.
		if (contentBeans == null || contentBeans.size() <= 0) {
			return;
		}
		// Every branch adds exactly one child, so the bean at index i becomes child i, the same
		// index given to the image listener.
		for (int i = 0; i < contentBeans.size(); i++) {
			ContentBean contentBean = contentBeans.get(i);
			// Type 0 and any unknown type, handled in the last branch, are shown as plain text
			// with expression spans.
			if (contentBean.getType() == 0) {
				TextView textView = new TextView(context);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				SpannableString spannableString = FaceUtil.getInstace()
						.getExpressionString(context, contentBean.getInfor());
				textView.setText(spannableString);
				LayoutParams params = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				textView.setLayoutParams(params);
				// Top padding of 10 dp, converted to pixels by WdigetUtil.dip2px, separates the
				// items.
				textView.setPadding(0,
						WdigetUtil.dip2px(context, 10), 0, 0);
				addView(textView,LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
			} else if (contentBean.getType() == 1) {
				ImageView imageView = new ImageView(context);
				// The view is added before loading starts, so its position is fixed while the
				// image arrives asynchronously.
				addView(imageView);
				imageView.setPadding(0,
						WdigetUtil.dip2px(context, 10), 0, 0);
				MyImageLoadingListener myImageLoadingListener = new MyImageLoadingListener(
						i, this, imageView, mWidth, context);
				// getOriginalInfo supplies the image URI; the listener gets the view, this layout
				// and the screen width to handle the result.
				imageLoader.displayImage(contentBean.getOriginalInfo(),
						imageView, options, myImageLoadingListener);
			} else if (contentBean.getType() == 2) {
				TextView textView = new TextView(context);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				// Both the href and the visible text are getInfor, so the raw address is shown as
				// the link.
				final String link = "<a href='" + contentBean.getInfor() + "'>"
						+ contentBean.getInfor() + "</a>";
				textView.setText(Html.fromHtml(link));
				// Without LinkMovementMethod the anchor spans would render but not respond to
				// taps.
				textView.setMovementMethod(LinkMovementMethod.getInstance());
				LayoutParams params = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				textView.setLayoutParams(params);
				textView.setPadding(0,
						WdigetUtil.dip2px(context, 10), 0, 0);
				addView(textView,LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
			} else if (contentBean.getType() == 3) {
				TextView textView = new TextView(context);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				final String link = "<a href='" + contentBean.getInfor() + "'>"
						+ contentBean.getInfor() + "</a>";
				textView.setText(Html.fromHtml(link));
				textView.setMovementMethod(LinkMovementMethod.getInstance());
				LayoutParams params = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				textView.setLayoutParams(params);
				textView.setPadding(0,
						WdigetUtil.dip2px(context, 10), 0, 0);
				addView(textView,LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
			} else if (contentBean.getType() == 4) {
				TextView textView = new TextView(context);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				// Type 4 separates target and label: getUrl is the href and getInfor is the
				// visible text.
				final String link = "<a href='" + contentBean.getUrl() + "'>"
						+ contentBean.getInfor() + "</a>";
				textView.setText(Html.fromHtml(link));
				textView.setMovementMethod(LinkMovementMethod.getInstance());
				LayoutParams params = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				textView.setLayoutParams(params);
				textView.setPadding(0,
						WdigetUtil.dip2px(context, 10), 0, 0);
				addView(textView,LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
			} else{
				TextView textView = new TextView(context);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				SpannableString spannableString = FaceUtil.getInstace()
						.getExpressionString(context, contentBean.getInfor());
				textView.setText(spannableString);
				LayoutParams params = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				textView.setLayoutParams(params);
				textView.setPadding(0,
						WdigetUtil.dip2px(context, 10), 0, 0);
				addView(textView,LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
			}
		}
	}
}
