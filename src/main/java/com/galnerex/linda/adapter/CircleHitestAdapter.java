/*
 * Lists a circle's hot topics. Each row shows a picture, a recommendation value, a title with face
 * expressions rendered, the author's nickname and the last-reply date. The constructor prepares
 * FaceUtil before any row is bound, and getView then uses getExpressionString to turn each title
 * into a SpannableString. Pictures load through the shared Universal Image Loader instance.
 * Tapping a row starts InvitationActivity for that topic.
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
import com.galnerex.linda.bean.ActiveListBean;
import com.galnerex.linda.imageselectutils.FaceUtil;
import com.galnerex.linda.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子热帖
 * 
 */
public class CircleHitestAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The constructor replaces this empty list with its argument; getCount calls size() on it
	 * directly.
	 */
	private List<ActiveListBean> activeListBeans = new ArrayList<ActiveListBean>();
	protected DisplayImageOptions options = null;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public CircleHitestAdapter(Context context,
			List<ActiveListBean> activeListBeans) {
		this.context = context;
		this.activeListBeans = activeListBeans;
		// Runs once per adapter, before any getView call converts titles through the same FaceUtil
		// singleton.
		FaceUtil.getInstace().getFileText(context);
		// Same loader settings as the other list adapters: reset before loading, memory and disk
		// cache, EXACTLY scaling, RGB_565, and default_img_icon for loading, failure and an empty
		// address.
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
		return activeListBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return activeListBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// First use inflates item_cicle_hitest and tags the row with its holder; recycled rows get
		// the holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.item_cicle_hitest, null);
			holder.raiv_board_img_cicle_hitest = (ImageView) convertView
					.findViewById(R.id.raiv_board_img_cicle_hitest);
			holder.tv_good_circle_hitest = (TextView) convertView
					.findViewById(R.id.tv_good_circle_hitest);
			holder.tv_title_circle_hitest = (TextView) convertView
					.findViewById(R.id.tv_title_circle_hitest);
			holder.tv_user_nick_name_circle_hitest = (TextView) convertView
					.findViewById(R.id.tv_user_nick_name_circle_hitest);
			holder.tv_last_reply_date_circle_hitest = (TextView) convertView
					.findViewById(R.id.tv_last_reply_date_circle_hitest);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listener below captures this row's topic instead of reading
		// the list again when tapped.
		final ActiveListBean activeListBean = activeListBeans.get(position);
		// The picture address is kept as the image view's tag, next to the load request for the
		// same address.
		holder.raiv_board_img_cicle_hitest.setTag(activeListBean.getPic_path());
		imageLoader.displayImage(activeListBean.getPic_path(), holder.raiv_board_img_cicle_hitest, options);
		holder.tv_good_circle_hitest.setText(activeListBean.getRecommendAdd());
		SpannableString spannableString = FaceUtil.getInstace().getExpressionString(context, activeListBean.getTitle());
		holder.tv_title_circle_hitest.setText(spannableString);
		holder.tv_user_nick_name_circle_hitest.setText(activeListBean.getUser_nick_name());
		// The last-reply value is converted with Long.valueOf, then formatted by
		// DateUtil.getDateLong in mode 1.
		holder.tv_last_reply_date_circle_hitest.setText(DateUtil.getDateLong(Long.valueOf(activeListBean.getLast_reply_date()),1));
		// The listener is replaced on every bind, so a recycled row always opens the topic it
		// currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, InvitationActivity.class);
				// Appending "" sends the topic id as a String extra. Rows from this list always
				// pass 2 as "currentitem".
				intent.putExtra("id", activeListBean.getTopic_id()+"");
				intent.putExtra("currentitem", 2);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Caches the five child views of item_cicle_hitest so recycled rows skip the findViewById
	 * calls.
	 */
	public final class ViewHolder {
		ImageView raiv_board_img_cicle_hitest;
		TextView tv_good_circle_hitest;
		TextView tv_title_circle_hitest;
		TextView tv_user_nick_name_circle_hitest;
		TextView tv_last_reply_date_circle_hitest;
	}
}
