/*
 * Shows the replies of a thread, one row per reply. Each row has an avatar, name, user title,
 * floor number, content, an optional quoted block and the post time. Rows are recycled through
 * ViewHolder tags, and every bind resets the quote block's visibility and rebinds the three click
 * listeners to the current bean. The avatar opens UserInfoActivity directly, while the reply and
 * more icons only post a Message to the Handler passed in, leaving the action to the owner.
 * Avatars fade in only the first time a URI is shown, tracked by a list shared by every instance.
 */
package com.galnerex.linda.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.galnerex.linda.R;
import com.galnerex.linda.activiy.UserInfoActivity;
import com.galnerex.linda.bean.ReplyListBean;
import com.galnerex.linda.utils.DateUtil;
import com.galnerex.linda.widget.MyImageTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ReplyListViewAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ReplyListBean> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Receives what 0 from the reply icon and what 1 from the more icon. Both messages carry
	 * replyId, and the what 1 message also carries userId.
	 */
	private Handler handler;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();


	public ReplyListViewAdapter(ArrayList<ReplyListBean> list,Context context,Handler handler){
		this.list = list;
		this.context = context;
		this.handler = handler;
		this.imageLoader = ImageLoader.getInstance();
		// Images are cached in memory only, not on disc, and their EXIF orientation is applied.
		// The default image covers failures and empty URIs. No image is set for the loading state.
		this.options = new DisplayImageOptions.Builder()
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheOnDisc(false) // 设置下载的图片是否缓存在SD卡中
				.showImageOnFail(R.drawable.defaut_image)
				.showImageForEmptyUri(R.drawable.defaut_image).bitmapConfig(Bitmap.Config.RGB_565)
				.build(); // 构建完成
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder; 
		if(convertView==null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.second_content, null);
			holder.second_content_iv_photo = (ImageView) convertView.findViewById(R.id.second_content_iv_photo);
			holder.second_content_tv_name = (TextView) convertView.findViewById(R.id.second_content_tv_name);
			holder.second_content_tv_title = (TextView) convertView.findViewById(R.id.second_content_tv_title);
			holder.second_content_tv_position = (TextView) convertView.findViewById(R.id.second_content_tv_position);
			holder.second_content_mitv_reply = (MyImageTextView) convertView.findViewById(R.id.second_content_mitv_reply);
			holder.second_content_ll_reply  = (LinearLayout) convertView.findViewById(R.id.second_content_ll_reply);
			holder.second_content_tv_reply = (TextView) convertView.findViewById(R.id.second_content_tv_reply);
			holder.second_content_tv_time = (TextView) convertView.findViewById(R.id.second_content_tv_time);
			holder.second_content_iv_reply = (ImageView) convertView.findViewById(R.id.second_content_iv_reply);
			holder.second_content_iv_more = (ImageView) convertView.findViewById(R.id.second_content_iv_more);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final ReplyListBean replyListBean = list.get(position);
		
		// animateFirstListener fades the avatar in only on the first completed load of each URI.
		imageLoader.displayImage(replyListBean.getIcon(), holder.second_content_iv_photo, options,animateFirstListener);
		holder.second_content_tv_name.setText(replyListBean.getReply_name());
		holder.second_content_tv_title.setText(replyListBean.getUserTitle());
		// The floor number gets the floor character appended, so position 3 shows as 3楼.
		holder.second_content_tv_position.setText(replyListBean.getPosition()+"楼");
		holder.second_content_mitv_reply.setContent(replyListBean.getReply_content());
		// A recycled row may come from a quoting reply, so the block is hidden whenever is_quote
		// is anything other than 1.
		if(replyListBean.getIs_quote()==1){
			holder.second_content_ll_reply.setVisibility(View.VISIBLE);
			holder.second_content_tv_reply.setText(replyListBean.getQuote_content());
		}else{
			holder.second_content_ll_reply.setVisibility(View.GONE);
		}
		
		holder.second_content_iv_photo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//进入个人主页
				Intent intent = new Intent();
				intent.setClass(context, UserInfoActivity.class);
				intent.putExtra("id", replyListBean.getReply_id());
				context.startActivity(intent);
			}
		});
		// posts_date is formatted by DateUtil.getDateLong in mode 1, the same mode SearchAdapter
		// uses for its times.
		holder.second_content_tv_time.setText(DateUtil.getDateLong(replyListBean.getPosts_date(), 1));
		holder.second_content_iv_reply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// what 0 carries only the target post id; the owner's Handler decides what to do
				// with it.
				Message msg = new Message();
				msg.what=0;// 楼中楼回复的标识码
				Bundle bundle = new Bundle();
				bundle.putString("replyId", replyListBean.getReply_posts_id());
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		});
		holder.second_content_iv_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// what 1 carries both the post id and the author's id, so the handler can act on
				// either one.
				Message msg = new Message();
				msg.what=1;// 更多的标识码
				Bundle bundle = new Bundle();
				bundle.putString("replyId", replyListBean.getReply_posts_id());
				bundle.putString("userId",replyListBean.getReply_id());
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}
	
	public static class ViewHolder{
		private ImageView second_content_iv_photo;
		private TextView second_content_tv_name;
		private TextView second_content_tv_title;
		private TextView second_content_tv_position;
		private MyImageTextView second_content_mitv_reply;
		private LinearLayout second_content_ll_reply;
		private TextView second_content_tv_reply;
		private TextView second_content_tv_time;
		private ImageView second_content_iv_reply;
		private ImageView second_content_iv_more;  
	}


	/**
	 * Records each URI whose image finished loading and animates only the first load. The static
	 * list is shared by all adapter instances and lasts as long as the class, so a URI already
	 * shown in one list does not fade again in another.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap means nothing was displayed, so nothing is animated or recorded.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Fades in over 500 ms. Later loads of the same URI, such as when a row
					// scrolls back into view, appear without animation.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
