/*
 * Lists search results. Each row shows a post's title and subject passed through FaceUtil's
 * getExpressionString, the last reply time, the author's nickname, the hit and reply counts, and a
 * picture when the post has a path for one. The constructor calls FaceUtil's getFileText once,
 * before any row is bound. Rows are recycled through ViewHolder tags, and a tap opens
 * InvitationActivity with the post's topic id.
 */
package com.galnerex.linda.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.galnerex.linda.R;
import com.galnerex.linda.activiy.InvitationActivity;
import com.galnerex.linda.bean.CommunityListBean;
import com.galnerex.linda.imageselectutils.FaceUtil;
import com.galnerex.linda.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索帖子的适配器
 */
public class SearchAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The empty initial list is replaced in the constructor by the caller's list, which is held by
	 * reference.
	 */
	private List<CommunityListBean> communityListBeans = new ArrayList<CommunityListBean>();
	protected DisplayImageOptions options = null;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	public SearchAdapter(Context context,List<CommunityListBean> communityListBeans){
		this.context = context;
		this.communityListBeans = communityListBeans;
		// Runs once here, before any getView call reaches getExpressionString.
		FaceUtil.getInstace().getFileText(context);
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
				.cacheInMemory(true).cacheOnDisc(true)
				.showImageOnFail(R.drawable.default_img_icon)
				.showImageForEmptyUri(R.drawable.default_img_icon)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.default_img_icon)
				.build();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_result, null);
			holder.tv_search_title = (TextView) convertView.findViewById(R.id.tv_search_title);
			holder.tv_search_content = (TextView) convertView.findViewById(R.id.tv_search_content);
			holder.tv_search_time = (TextView) convertView.findViewById(R.id.tv_search_time);
			holder.tv_search_nickname = (TextView) convertView.findViewById(R.id.tv_search_nickname);
			holder.tv_search_hits = (TextView) convertView.findViewById(R.id.tv_search_hits);
			holder.tv_search_focus = (TextView) convertView.findViewById(R.id.tv_search_focus);
			holder.iv_search = (ImageView) convertView.findViewById(R.id.iv_search);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final CommunityListBean communityListBean = communityListBeans.get(position);
		// Title and subject are set as SpannableStrings, so spans added by FaceUtil are kept in
		// the TextView.
		SpannableString spannableString = FaceUtil.getInstace().getExpressionString(context, communityListBean.getTitle());
		holder.tv_search_title.setText(spannableString);
		SpannableString spannableString2 = FaceUtil.getInstace().getExpressionString(context, communityListBean.getSubject());
		holder.tv_search_content.setText(spannableString2);
		// last_reply_date is parsed with Long.valueOf, so a null or non-numeric value throws
		// NumberFormatException during the bind.
		holder.tv_search_time.setText(DateUtil.getDateLong(Long.valueOf(communityListBean.getLast_reply_date()), 1));
		holder.tv_search_nickname.setText(communityListBean.getUser_nick_name());
		// Counts are turned into text by appending an empty string, because an int passed to
		// setText is read as a string resource id.
		holder.tv_search_hits.setText(communityListBean.getHits()+"");
		holder.tv_search_focus.setText(communityListBean.getReplies()+"");
		// Only the empty string hides the picture. A null path is not equal to it, so it takes the
		// visible branch, and the loader shows the empty-URI default icon.
		if(!"".equals(communityListBean.getPic_path())){
			// a recycled row may have had its image hidden
			holder.iv_search.setVisibility(View.VISIBLE);
			imageLoader.displayImage(communityListBean.getPic_path(), holder.iv_search, options);
		}else{
			holder.iv_search.setVisibility(View.GONE);
		}
		
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,InvitationActivity.class);
				intent.putExtra("id", communityListBean.getTopic_id()+"");
				// FLAG_ACTIVITY_NEW_TASK lets the start succeed even when context is not an
				// Activity, such as an application context.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});

		return convertView;
	}
	public final class ViewHolder{
		TextView tv_search_title;
		TextView tv_search_content;
		TextView tv_search_time;
		TextView tv_search_nickname;
		TextView tv_search_hits;
		TextView tv_search_focus;
		ImageView iv_search;
	}

}
