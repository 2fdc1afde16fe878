/*
 * Base class for list adapters. It keeps the data list, the inflater and image options for
 * subclasses, whose getView finds child views through getViewHolder and loads pictures through
 * dispayImage. The second constructor runs the first and then swaps in options that show a
 * placeholder.
 */
package com.galnerex.linda.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 列表适配器基类：保存数据和 inflater，子类只实现 getView。
 * 子控件通过 getViewHolder 查找并缓存在 convertView 的 tag 里，图片用 dispayImage 显示。
 */
public abstract class ModuleAdpaer<T> extends BaseAdapter {
	protected Context context;
	protected LayoutInflater inflater;
	protected List<T> result;
	/** 图片显示配置 */
	protected DisplayImageOptions options;

	/**
	 * The default options cache in memory and on disc and show no placeholder.
	 */
	public ModuleAdpaer(Context context, List<T> result) {
		this.context = context;
		this.result = result;
		inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * @param defaultDrawable 加载中、地址为空和加载失败时显示的图片
	 */
	public ModuleAdpaer(Context context, List<T> result, int defaultDrawable) {
		// Runs the first constructor, then replaces its options with ones that show
		// defaultDrawable.
		this(context, result);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultDrawable)
				.showImageForEmptyUri(defaultDrawable)
				.showImageOnFail(defaultDrawable)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return result == null ? 0 : result.size();
	}

	@Override
	public Object getItem(int position) {
		return result.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 在 convertView 里按 id 找子控件，找到的控件缓存在 convertView 的 tag 里
	 */
	@SuppressWarnings("unchecked")
	public <V extends View> V getViewHolder(View convertView, int id) {
		// The tag holds a SparseArray that maps view id to child view, created the first time it
		// is needed.
		SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			convertView.setTag(viewHolder);
		}
		// Each id is looked up with findViewById once per convertView, so a recycled row reuses
		// the cache; a null result is also stored, and the search runs again on the next call.
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = convertView.findViewById(id);
			viewHolder.put(id, childView);
		}
		// Unchecked cast: if V does not match the real view type, the ClassCastException appears
		// at the call site.
		return (V) childView;
	}

	/**
	 * 用 options 显示图片
	 */
	public void dispayImage(String uri, ImageView imageView) {
		ImageLoader.getInstance().displayImage(uri, imageView, options);
	}

	public void dispayImage(String uri, ImageView imageView, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(uri, imageView, options);
	}
}
