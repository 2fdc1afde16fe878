/*
 * Backs a photo grid where tapping a cell toggles its picture in the app-wide selection list
 * LinDaApplication.imageItems, which is capped at eight. The constructor marks items already in
 * that list as selected. getView binds a recycled cell and installs a click listener that updates
 * both the item's isSelected flag and the shared list. When the list is full, the tap posts
 * message 0 to the handler instead of selecting.
 */
package com.galnerex.linda.imageselectutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnerex.linda.LinDaApplication;
import com.galnerex.linda.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 相册图片表格：点击选中或取消，选中的图片保存在 LinDaApplication.imageItems，最多8张
 */
public class ImageGridAdapter extends BaseAdapter {

	/** 最多可选图片数 */
	private static final int MAX_SELECT = 8;

	private Context context;
	private List<ImageItem> dataList;
	/** 超过最多张数时发送 what=0 */
	private Handler mHandler;
	private DisplayImageOptions options;

	public ImageGridAdapter(Context context, List<ImageItem> dataList, Handler mHandler) {
		this.context = context;
		this.dataList = dataList;
		this.mHandler = mHandler;
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
				.showImageOnLoading(R.drawable.default_img_icon)
				.showImageForEmptyUri(R.drawable.default_img_icon)
				.showImageOnFail(R.drawable.default_img_icon)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// 已经选过的图片（再次打开相册时）显示为选中
		for (ImageItem item : dataList) {
			// Matches by path rather than by object identity, so new ImageItem instances for a
			// reopened album still show as selected.
			item.isSelected = indexOfSelected(item) >= 0;
		}
	}

	/**
	 * 在已选图片中按路径查找
	 */
	private int indexOfSelected(ImageItem item) {
		// Returns the index of the first entry with the same imagePath, or -1; TextUtils.equals
		// treats two null paths as equal.
		List<ImageItem> selected = LinDaApplication.imageItems;
		for (int i = 0; i < selected.size(); i++) {
			if (TextUtils.equals(selected.get(i).imagePath, item.imagePath)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class Holder {
		ImageView iv;
		ImageView selected;
		TextView text;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		// Cell views are recycled; the Holder stored as the tag saves the findViewById lookups on
		// reuse.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_image_grid, parent, false);
			holder.iv = (ImageView) convertView.findViewById(R.id.image);
			holder.selected = (ImageView) convertView.findViewById(R.id.isselected);
			holder.text = (TextView) convertView.findViewById(R.id.item_image_grid_text);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final ImageItem item = dataList.get(position);
		String path = TextUtils.isEmpty(item.thumbnailPath) ? item.imagePath : item.thumbnailPath;
		ImageLoader.getInstance().displayImage("file://" + path, holder.iv, options);
		// State is reapplied on every bind because a recycled cell may still show another item's
		// check mark.
		showSelected(holder, item.isSelected);
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item.isSelected) {
					item.isSelected = false;
					// Removes by path lookup, since the stored entry may be a different object
					// from this grid's item.
					int index = indexOfSelected(item);
					if (index >= 0) {
						LinDaApplication.imageItems.remove(index);
					}
				} else if (LinDaApplication.imageItems.size() >= MAX_SELECT) {
					// 第九张：提示最多选择8张
					mHandler.sendEmptyMessage(0);
					return;
				} else {
					item.isSelected = true;
					LinDaApplication.imageItems.add(item);
				}
				// Not reached when the limit was hit, so the cell keeps its unselected look.
				showSelected(holder, item.isSelected);
			}
		});
		return convertView;
	}

	private void showSelected(Holder holder, boolean selected) {
		holder.selected.setVisibility(selected ? View.VISIBLE : View.GONE);
		holder.text.setVisibility(selected ? View.VISIBLE : View.GONE);
	}
}
