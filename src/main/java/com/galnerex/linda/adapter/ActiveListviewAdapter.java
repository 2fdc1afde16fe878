/*
 * Shows the activity list as rows with a picture, an emoji-aware title, the poster's nickname and
 * a reply count. The constructor builds one set of image options and primes FaceUtil; getView then
 * reuses row views through a ViewHolder stored as the view tag. Each picture load reports to
 * AnimateFirstDisplayListener, which fades in an image only the first time its URI is shown
 * anywhere in the app, using a set held by LinDaApplication.
 */
package com.galnerex.linda.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.galnerex.linda.LinDaApplication;
import com.galnerex.linda.R;
import com.galnerex.linda.bean.ActiveListBean;
import com.galnerex.linda.imageselectutils.FaceUtil;

import java.util.List;

/**
 * 活动列表adapter
 */
public class ActiveListviewAdapter extends BaseAdapter {

	private int                 boardCategoryId;
	private Context             context;                      //上下文
	/**
	 * Built once in the constructor and shared by every row, so all rows cache, scale and show
	 * placeholders the same way.
	 */
	protected DisplayImageOptions options          = null;    //UIL配置参数
	private ImageLoader         imageLoader;                  //UIL
    /**
     * One listener instance serves all rows; it keeps no state of its own and relies on the
     * application-wide set of displayed URIs.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener(); //UIL
    private List<ActiveListBean> activeListBeans; 
    /**
	 * 初始化adapter
	 * @param context
	 * @param activeListBeans
	 */
	public ActiveListviewAdapter(Context context,List<ActiveListBean> activeListBeans){
		this.context = context;
		this.activeListBeans = activeListBeans;
		// resetViewBeforeLoading clears a recycled ImageView so it does not briefly show the
		// previous row's picture. default_img_icon covers the loading, failure and empty-URI
		// cases. RGB_565 uses 2 bytes per pixel instead of 4.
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
		imageLoader = ImageLoader.getInstance();
		// Runs once, before any getView call converts a title with getExpressionString.
		FaceUtil.getInstace().getFileText(context);
	}
		
	@Override
	public int getCount() {
		// A null list gives zero rows, so the ListView never calls getItem or getView on it.
		return activeListBeans == null?0:activeListBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return activeListBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder  holder = null;
		// Findings are cached in a ViewHolder only when a new row is inflated. Recycled rows fetch
		// the holder from the tag instead of searching the view tree again.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context,R.layout.active_listview_item, null);
			holder.active_listview_item_iv_pic = (ImageView)convertView.findViewById(R.id.active_listview_item_iv_pic);
			holder.active_listview_item_tv_title = (TextView)convertView.findViewById(R.id.active_listview_item_tv_title);
			holder.active_listview_item_tv_username = (TextView)convertView.findViewById(R.id.active_listview_item_tv_username);
			holder.active_listview_item_tv_times = (TextView)convertView.findViewById(R.id.active_listview_item_tv_times);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}		
		// Every field below is set on each bind, because a recycled row still holds the previous
		// item's content.
		ActiveListBean activeListBean = activeListBeans.get(position);
		//设置图片
		imageLoader.displayImage(activeListBean.getPic_path(), holder.active_listview_item_iv_pic, options, animateFirstListener);
		//设置表情文字
		SpannableString spannableString = FaceUtil.getInstace().getExpressionString(context, activeListBean.getTitle());
		//设置标题
		holder.active_listview_item_tv_title.setText(spannableString);
		//设置用户名
		holder.active_listview_item_tv_username.setText(activeListBean.getUser_nick_name());
		//设置回复数
		holder.active_listview_item_tv_times.setText("评论："+activeListBean.getReplies());
		return convertView;
	}

	/**
	 * 图片加载监听  淡入效果
	 *
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A failed load gives null and is ignored; the fail placeholder from the options is
			// shown instead.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The set lives in the application object, so a URI already faded in by any list
				// is later shown without animation.
				boolean firstDisplay = !LinDaApplication.getInstance().getDisplayedImages().contains(imageUri);
				if (firstDisplay) {
					// Fades over 500 ms, then records the URI so later binds skip the fade.
					FadeInBitmapDisplayer.animate(imageView, 500);
					LinDaApplication.getInstance().getDisplayedImages().add(imageUri);
				}
			}
		}
	}
	
	//元素对象
	public class ViewHolder{
		ImageView   active_listview_item_iv_pic;
		TextView  active_listview_item_tv_title;
		TextView  active_listview_item_tv_username;
		TextView  active_listview_item_tv_times;		
	}
}
