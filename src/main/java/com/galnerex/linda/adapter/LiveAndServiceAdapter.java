/*
 * Shows LiveAndServiceBean items as rows with a round icon and a title, reusing rows through a
 * ViewHolder kept in the tag. Each row shows the fixed default_img_icon rather than a loaded
 * image. A tap starts FindActivity with "title" and "url" extras taken from the bean at that
 * position.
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
import com.galnerex.linda.bean.LiveAndServiceBean;
import com.galnerex.linda.widget.CircleImageView;

import java.util.List;

public class LiveAndServiceAdapter extends BaseAdapter {
	private Context context;
	List<LiveAndServiceBean> liveAndServiceBeans;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options = null;

	public LiveAndServiceAdapter(
			List<LiveAndServiceBean> liveAndServiceBeans, Context context) {
		this.liveAndServiceBeans = liveAndServiceBeans;
		this.context = context;
		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.showImageOnFail(R.drawable.default_img_icon)
				.showImageForEmptyUri(R.drawable.default_img_icon)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.default_img_icon).build();

	}

	@Override
	public int getCount() {
		// liveAndServiceBeans must be non-null, because size is read without a check.
		return liveAndServiceBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return liveAndServiceBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_found, null);
			holder.civ_found = (CircleImageView) convertView
					.findViewById(R.id.cim_found);
			holder.tv_found = (TextView) convertView.findViewById(R.id.tv_found);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind so a recycled row never keeps another item's image.
		holder.civ_found.setImageResource(R.drawable.default_img_icon);
		holder.tv_found.setText(liveAndServiceBeans.get(position).getTitle());
		
		// The listener is replaced on each bind and captures position, so the bean is looked up
		// again when the row is tapped.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,FindActivity.class);
				intent.putExtra("title", liveAndServiceBeans.get(position).getTitle());
				intent.putExtra("url", liveAndServiceBeans.get(position).getContent_url());
				// No NEW_TASK flag is set here, so context is expected to be an Activity.
				context.startActivity(intent);
				
			}
		});
		return convertView;
	}

	/**
	 * Caches the round image and title of one row, so rebinding skips findViewById.
	 */
	public final class ViewHolder {
		CircleImageView civ_found;
		TextView tv_found;
	}
}
