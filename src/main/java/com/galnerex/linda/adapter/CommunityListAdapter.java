/*
 * Binds a list of community posts to list rows. Each row shows the author's avatar, nickname,
 * formatted last-reply time, board name, reply and hit counts, the title rendered by FaceUtil into
 * a SpannableString, and up to three thumbnail images. Rows are recycled through a ViewHolder
 * stored as the view's tag, so each getView call resets every piece of per-item content and both
 * listeners. Tapping a row opens InvitationActivity with the topic id. Tapping the avatar opens
 * LoginActivity for a result when the stored uid is empty, and otherwise opens UserInfoActivity
 * with the author's user id.
 */
package com.galnerex.linda.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galnerex.linda.R;
import com.galnerex.linda.activiy.CommunityListActivity;
import com.galnerex.linda.activiy.InvitationActivity;
import com.galnerex.linda.activiy.LoginActivity;
import com.galnerex.linda.activiy.UserInfoActivity;
import com.galnerex.linda.bean.CommunityListBean;
import com.galnerex.linda.imageselectutils.FaceUtil;
import com.galnerex.linda.utils.DateUtil;
import com.galnerex.linda.utils.PreferenceUtil;
import com.galnerex.linda.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区的islist的Adapter
 * 
 */
public class CommunityListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The constructor replaces this empty list with the caller's list.
	 */
	private List<CommunityListBean> communityListBeans = new ArrayList<CommunityListBean>();
	/**
	 * Options for post thumbnails: cached in memory and on disk, with default_img_icon shown while
	 * loading, on failure and for an empty URI, scaled exactly and decoded as RGB_565 (2 bytes per
	 * pixel, no alpha).
	 */
	protected DisplayImageOptions options = null;
	/**
	 * Options for author avatars: memory cache only, with mine_avatar_icon as the placeholder and
	 * fallback.
	 */
	protected DisplayImageOptions options0 = null;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	SpannableString spanString;

	public CommunityListAdapter(Context context,
			List<CommunityListBean> communityListBeans) {
		// Called once before any row is built; getView later asks the same FaceUtil singleton to
		// turn each title into a SpannableString.
		FaceUtil.getInstace().getFileText(context);
		this.context = context;
		// The list is kept by reference, so later changes to the caller's list appear after
		// notifyDataSetChanged.
		this.communityListBeans = communityListBeans;
		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.showImageOnFail(R.drawable.default_img_icon)
				.showImageForEmptyUri(R.drawable.default_img_icon)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.default_img_icon).build();
		options0 = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.cacheInMemory(true)
				.cacheOnDisc(false)
				.showImageOnFail(R.drawable.mine_avatar_icon)
				.showImageForEmptyUri(R.drawable.mine_avatar_icon)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.mine_avatar_icon).build();
	}

	@Override
	public int getCount() {
		return communityListBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return communityListBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a new row is inflated and searched with findViewById; a recycled row returns its
		// holder through getTag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_community_list,
					null);
			holder.cim_userAvatar = (RoundedImageView) convertView
					.findViewById(R.id.civ_userAvatar);
			holder.tv_user_nick_name = (TextView) convertView
					.findViewById(R.id.tv_user_nick_name);
			holder.tv_last_reply_date = (TextView) convertView
					.findViewById(R.id.tv_last_reply_date);
			holder.tv_board_name = (TextView) convertView
					.findViewById(R.id.tv_board_name);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.ll_imageList = (LinearLayout) convertView
					.findViewById(R.id.ll_imageList);
			holder.tv_community_focus = (TextView) convertView
					.findViewById(R.id.tv_community_focus);
			holder.tv_community_hits = (TextView) convertView
					.findViewById(R.id.tv_community_hits);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A recycled row still holds the previous item's thumbnails; without clearing them, images
		// would pile up on every rebind.
		holder.ll_imageList.removeAllViews();
		final CommunityListBean communityListBean = communityListBeans.get(position);
		imageLoader.displayImage(communityListBean.getUserAvatar(),
				holder.cim_userAvatar, options0);
		holder.tv_user_nick_name.setText(communityListBean.getUser_nick_name());
		holder.tv_last_reply_date.setText(DateUtil.getDateLong(
				Long.valueOf(communityListBean.getLast_reply_date()), 1));
		holder.tv_board_name.setText(communityListBean.getBoard_name());
		// Concatenating with "" passes a String, so an int count is not taken as a string resource
		// id by setText.
		holder.tv_community_focus.setText(communityListBean.getReplies() + "");
		holder.tv_community_hits.setText(communityListBean.getHits() + "");
		holder.tv_title.setText("");
		SpannableString spannableString = FaceUtil.getInstace()
				.getExpressionString(context,
						communityListBean.getTitle());
		holder.tv_title.setText(spannableString);

		// At most three thumbnails are shown: 5 images give 3, 2 give 2, and none leaves the strip
		// empty. getImageList must not return null.
		int imgageCount = 0;
		List<String> imageList = communityListBean.getImageList();
		if (imageList.size() > 3)
			imgageCount = 3;
		else
			imgageCount = imageList.size();
		if (imgageCount > 0) {
			for (int i = 0; i < imgageCount; i++) {
				// Each thumbnail is inflated fresh from image_community_list and loaded with the
				// thumbnail options.
				LinearLayout imgView = (LinearLayout) LayoutInflater.from(
						context).inflate(R.layout.image_community_list, null);
				ImageView mImageView = (ImageView) imgView
						.findViewById(R.id.image);
				imageLoader.displayImage(imageList.get(i), mImageView, options);
				holder.ll_imageList.addView(imgView);
			}
		}

		// The listener is set on every bind, so a recycled row opens the topic of its current
		// item, captured in the final communityListBean.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, InvitationActivity.class);
				intent.putExtra("id", communityListBean.getTopic_id() + "");
				// NEW_TASK lets startActivity work even when context is not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		
		
		holder.cim_userAvatar.setOnClickListener(new View.OnClickListener() {

			// When the stored uid string is empty, the login screen is opened for a result. In
			// that case context is cast to CommunityListActivity, so the adapter must be built
			// with that activity or the cast throws ClassCastException.
			@Override
			public void onClick(View v) {
				// 跳转用户信息界面
				if("".equals(PreferenceUtil.getString("uid"))){
					// Request code 300 is the value CommunityListActivity receives back in
					// onActivityResult.
					Intent intent = new Intent();
					intent.putExtra("id", communityListBean.getUser_id()+"");
					intent.setClass(context,
							LoginActivity.class);
					((CommunityListActivity) context)
							.startActivityForResult(intent, 300);
				}else{
					Intent intent = new Intent(context,UserInfoActivity.class);
					intent.putExtra("id", communityListBean.getUser_id()+"");
					// Shows the author's user id as a toast before the profile screen opens.
					ToastUtils.show(context, communityListBean.getUser_id()+"");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				
			}
		});
		return convertView;
	}

	/**
	 * Caches a row's child views so that a recycled row skips findViewById.
	 */
	public final class ViewHolder {
		RoundedImageView cim_userAvatar;
		TextView tv_user_nick_name;
		TextView tv_last_reply_date;
		TextView tv_board_name;
		TextView tv_title;
		LinearLayout ll_imageList;
		TextView tv_community_focus;
		TextView tv_community_hits;
	}

}
