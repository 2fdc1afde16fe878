/*
 * Shows one row per CircleTopicsBean: the classification name as the title, getCount() in the hits
 * field, and up to three thumbnails from the bean's list. Images are loaded by the shared
 * ImageLoader with disk and memory caching and default_img_icon as the placeholder. Rows are
 * recycled through a ViewHolder tag, so the image container is emptied on every bind before the
 * thumbnails are added.
 */
package com.galnerex.linda.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galnerex.linda.R;
import com.galnerex.linda.bean.CircleTopicsBean;

import java.util.List;

public class CircleTopicsAdapter extends BaseAdapter {

	private List<CircleTopicsBean> circleTopicsBeans;
	private Context context;

	public CircleTopicsAdapter(Context context,List<CircleTopicsBean> circleTopicsBeans) {
		this.context = context;
		this.circleTopicsBeans = circleTopicsBeans;
		
		// RGB_565 halves bitmap memory compared with ARGB_8888, and resetViewBeforeLoading clears
		// a recycled ImageView before its new image arrives.
		options = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading(true).cacheInMemory(true)
		.cacheOnDisc(true) 
		.showImageOnFail(R.drawable.default_img_icon)
		.showImageForEmptyUri(R.drawable.default_img_icon)
		.imageScaleType(ImageScaleType.EXACTLY) 
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnLoading(R.drawable.default_img_icon).build();
	}

	@Override
	public int getCount() {
		return circleTopicsBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return circleTopicsBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_cicle_topic,null);
			holder.tv_title_circle_topic=(TextView) convertView.findViewById(R.id.tv_title_circle_topic);
			holder.ll_imageList_circle_topic=(LinearLayout) convertView.findViewById(R.id.ll_imageList_circle_topic);
			holder.tv_hits_circle_topic=(TextView) convertView.findViewById(R.id.tv_hits_circle_topic);
			holder.tv_focus_circle_topic=(TextView) convertView.findViewById(R.id.tv_focus_circle_topic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Without this, a recycled row would keep the thumbnails of its previous topic and add the
		// new ones after them.
		holder.ll_imageList_circle_topic.removeAllViews();
		CircleTopicsBean circleTopicsBean=circleTopicsBeans.get(position);
		holder.tv_title_circle_topic.setText(circleTopicsBean.getClassificationType_name());
		holder.tv_hits_circle_topic.setText(circleTopicsBean.getCount());
		
		// Caps thumbnails at three: a list of 7 gives size 3, a list of 1 gives 1, and an empty
		// list skips the loop.
		int size;
		if (circleTopicsBean.getList().size()>3) {
			size=3;
		}else{
			size=circleTopicsBean.getList().size();
		}
		
		for (int i = 0; i < size; i++) {
			LinearLayout linearLayout=(LinearLayout) LayoutInflater.from(context).inflate(R.layout.image_topic, null);
			ImageView mImageView=(ImageView) linearLayout.findViewById(R.id.image_topic);
			// Every element of getList() must be a CircleTopicsListBean, or reading it throws
			// ClassCastException.
			imageLoader.displayImage(circleTopicsBean.getList().get(i).getImage(), mImageView,options);
			holder.ll_imageList_circle_topic.addView(linearLayout);
		}
		
		return convertView;
	}
	
	public final class ViewHolder {
		LinearLayout ll_imageList_circle_topic;
		TextView tv_hits_circle_topic;
		TextView tv_focus_circle_topic;
		TextView tv_title_circle_topic;
	}
	
	/**
	 * Built in the constructor; Java runs this null initializer before the constructor body, so it
	 * does not undo that assignment.
	 */
	protected DisplayImageOptions options = null;
	private ImageLoader imageLoader = ImageLoader.getInstance();

}
