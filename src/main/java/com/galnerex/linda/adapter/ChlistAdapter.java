/*
 * Shows discovery channels as rows with a round image and a name, and makes each row open the
 * channel. Images load through the shared Universal Image Loader instance, using options built
 * once in the constructor. Tapping a row starts FindActivity with the channel's name as "title"
 * and its address as "url".
 */
package com.galnerex.linda.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galnerex.linda.R;
import com.galnerex.linda.activiy.FindActivity;
import com.galnerex.linda.bean.ChlistBean;
import com.galnerex.linda.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现频道adapter
 * 
 */
public class ChlistAdapter extends BaseAdapter{
	private Context context;
	/**
	 * The constructor replaces this empty list with its argument, and getCount calls size()
	 * directly, so the argument must be non-null.
	 */
	private List<ChlistBean> chlistBeans = new ArrayList<ChlistBean>();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options = null;
	public ChlistAdapter(Context context, List<ChlistBean> chlistBeans){
		this.context = context;
		this.chlistBeans = chlistBeans;
		// Images are cached in memory and on disk, decoded as RGB_565 and scaled EXACTLY.
		// default_img_icon is shown while loading, on failure and for an empty address.
		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)  
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.showImageOnFail(R.drawable.default_img_icon)
				.showImageForEmptyUri(R.drawable.default_img_icon)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.default_img_icon)
				.build();
	}
	@Override
	public int getCount() {
		return chlistBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return chlistBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// First use inflates item_found and stores the holder as the row's tag; recycled rows get
		// the holder back from that tag.
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_found, null);
			holder.civ_found = (CircleImageView) convertView.findViewById(R.id.cim_found);
			holder.tv_found = (TextView) convertView.findViewById(R.id.tv_found);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		} 
		// The image is reset first so a recycled row does not keep the previous channel's picture
		// before displayImage runs.
		holder.civ_found.setImageResource(R.drawable.avatar_placeholder);
		imageLoader.displayImage(chlistBeans.get(position).getImage(), holder.civ_found, options);
		holder.tv_found.setText(chlistBeans.get(position).getName());
		// A new listener is attached on every bind, replacing the recycled row's old one, so the
		// captured position always matches the row's current channel.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, FindActivity.class);
				intent.putExtra("title", chlistBeans.get(position).getName());
				intent.putExtra("url", chlistBeans.get(position).getUrl());
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	public final class ViewHolder {
		CircleImageView civ_found;
		TextView tv_found;
	}
}
