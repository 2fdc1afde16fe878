/*
 * Image-loader listener that, once a bitmap arrives, resizes the given ImageView and puts it back
 * into a LinearLayout at a fixed child index. Only the completion callback acts. Start, failure
 * and cancel do nothing, so a failed load leaves the view at its earlier size.
 */
package com.galnerex.linda.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.galnerex.linda.utils.Constant;
import com.galnerex.linda.utils.WdigetUtil;

public class MyImageLoadingListener implements ImageLoadingListener {

	private int index;
	private LinearLayout layout;
	private ImageView imageView;
	private int width;
	private Context context;

	public MyImageLoadingListener(int index, LinearLayout layout,
			ImageView imageView, int width, Context context) {
		this.index=index;
		this.layout=layout;
		this.imageView=imageView;
		this.width=width;
		this.context=context;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// Removing the view and adding it again at index keeps it in the same slot while the new
		// layout params take effect.
		layout.removeView(imageView);
		int bwidth=loadedImage.getWidth();
		int bheigth=loadedImage.getHeight();
		ViewGroup.LayoutParams params=null;
		if(bwidth<Constant.IMG_PX){
			params = new ViewGroup.LayoutParams(bwidth,
					bheigth);
		}else{
			// Wide bitmaps fill the given width less 20 dp, with height scaled to keep the aspect
			// ratio. If 20 dp converts to 60 px and width is 1080, a 1200x800 bitmap gets 1020 x
			// (1020*800/1200) = 680 px, so FIT_XY does not distort it.
			params = new ViewGroup.LayoutParams(width-WdigetUtil.dip2px(context, 20.0F),
					(width-WdigetUtil.dip2px(context, 20.0F))*loadedImage.getHeight()/loadedImage.getWidth());
		}
		imageView.setLayoutParams(params);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		layout.addView(imageView,index,params);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}

}
