/*
 * Lists circle categories, each with an icon, a name and an optional description. Icons load
 * through the shared Universal Image Loader instance, using display options built once in the
 * constructor. Rows reuse recycled views through a holder stored as the view's tag.
 */
package com.galnerex.linda.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galnerex.linda.R;
import com.galnerex.linda.bean.CircleFeileiBean;
import com.galnerex.linda.widget.CircleImageView;

import java.util.List;

public class CircleFeileiAdapter extends BaseAdapter {
	private Context context;
	private List<CircleFeileiBean> circleFeileiBeans;
	protected DisplayImageOptions options = null;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public CircleFeileiAdapter(Context context,
			List<CircleFeileiBean> circleFeileiBeans) {
		this.context = context;
		this.circleFeileiBeans = circleFeileiBeans;
		// Resets the view before loading and caches in memory and on disk. It scales EXACTLY,
		// decodes as RGB_565, and uses default_img_icon for loading, failure and an empty address.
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

		// The list is used without a null check, so the constructor must receive a non-null list.
		return circleFeileiBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return circleFeileiBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// First use inflates item_circle_feilei and tags the row with its holder; later binds read
		// the holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_circle_feilei,
					null);
			holder.civ_circle_fenlei_icon = (CircleImageView) convertView
					.findViewById(R.id.civ_circle_fenlei_icon);
			holder.tv_circle_fenlei_name = (TextView) convertView
					.findViewById(R.id.tv_circle_fenlei_name);
			holder.tv_circle_fenlei_description = (TextView) convertView
					.findViewById(R.id.tv_circle_fenlei_description);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CircleFeileiBean circleFeileiBean = circleFeileiBeans.get(position);
		imageLoader.displayImage(circleFeileiBean.getIcon(),
				holder.civ_circle_fenlei_icon, options);
		holder.tv_circle_fenlei_name.setText(circleFeileiBean.getName());
		// Only the exact empty string hides the description. A null description fails this equals
		// test and reaches setText with the view made visible.
		if ("".equals(circleFeileiBean.getDescription())) {
			holder.tv_circle_fenlei_description.setVisibility(View.GONE);
		} else {
			holder.tv_circle_fenlei_description.setText(circleFeileiBean
					.getDescription());
			// Visibility is restored here because a recycled row may have had its description
			// hidden by an earlier item with an empty description.
			holder.tv_circle_fenlei_description.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	public final class ViewHolder {
		CircleImageView civ_circle_fenlei_icon;
		TextView tv_circle_fenlei_name;
		TextView tv_circle_fenlei_description;
	}
}
