/*
 * Feeds a list of followed boards (MyBoardBean) into a ListView, one row per bean showing its icon
 * and title. Each icon is fetched by the shared Universal Image Loader instance, using display
 * options built once in the constructor. Rows are recycled through a ViewHolder kept in each
 * view's tag.
 */
package com.galnerex.linda.imageselectutils;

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
import com.galnerex.linda.bean.MyBoardBean;
import com.galnerex.linda.widget.RoundAngleImageView;

import java.util.List;

public class MySelectBoardAdapter extends BaseAdapter {

	private Context context;
	private List<MyBoardBean> myBoardBeans;
	protected DisplayImageOptions options = null;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public MySelectBoardAdapter(Context context, List<MyBoardBean> myBoardBeans) {
		super();
		this.context = context;
		this.myBoardBeans = myBoardBeans;
		// Resetting before each load stops a recycled row from briefly showing the previous row's
		// picture. RGB_565 takes two bytes per pixel instead of four. The default icon covers
		// loading, failure and an empty URI.
		options = new DisplayImageOptions.Builder()// 加载缓存图片
				.resetViewBeforeLoading(true).cacheInMemory(true)
				// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)
				// 设置下载的图片是否缓存在SD卡中
				.showImageOnFail(R.drawable.default_img_icon)
				.showImageForEmptyUri(R.drawable.default_img_icon)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.default_img_icon).build();
	}
	public final class ViewHolder {
		RoundAngleImageView raiv_board_img;
		TextView tv_board_name;

	}

	@Override
	public int getCount() {
		// The caller's list is kept by reference, so the count follows that list; a null list
		// would throw here.
		return myBoardBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return myBoardBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a fresh row inflates the layout and looks up its views; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_selectboard, null);
			holder.raiv_board_img = (RoundAngleImageView) convertView
					.findViewById(R.id.raiv_board_img);
			holder.tv_board_name = (TextView) convertView
					.findViewById(R.id.tv_board_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyBoardBean myBoardBean = myBoardBeans.get(position);
		imageLoader.displayImage(myBoardBean.getIcon(),
				holder.raiv_board_img, options);
		holder.tv_board_name.setText(myBoardBean.getTitle());
		return convertView;
	}
}
