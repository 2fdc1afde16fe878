/*
 * Binds the newest-posts list: each row shows one ActiveListBean with avatar, nickname, reply
 * date, board name, title, counters and up to three image thumbnails, and wires the row's click
 * targets. Share sends the post's web URL in an ACTION_SEND intent. Like and reply first check
 * StringUtil.islogin(), and when it is false they start LoginActivity for a result on the hosting
 * activity instead. A like calls the support URL and, on success, sets the bean's flag and
 * rebinds. A reply is built as nested JSON and posted, and then utilListener.refresh() is called.
 */
package com.galnerex.linda.adapter;

import android.app.Activity;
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

import com.loopj.android.http.RequestParams;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galnerex.linda.R;
import com.galnerex.linda.activiy.CommunityListActivity;
import com.galnerex.linda.activiy.InvitationActivity;
import com.galnerex.linda.activiy.LoginActivity;
import com.galnerex.linda.activiy.MainActivity;
import com.galnerex.linda.activiy.UserInfoActivity;
import com.galnerex.linda.bean.ActiveListBean;
import com.galnerex.linda.imageselectutils.FaceUtil;
import com.galnerex.linda.net.ResponseListener;
import com.galnerex.linda.net.RestClient;
import com.galnerex.linda.utils.DateUtil;
import com.galnerex.linda.utils.PreferenceUtil;
import com.galnerex.linda.utils.StringUtil;
import com.galnerex.linda.utils.ToastUtils;
import com.galnerex.linda.utils.UrlUtil;
import com.galnerex.linda.utils.UtilListener;
import com.galnerex.linda.widget.ReplyDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleNewestAdapter extends BaseAdapter {

	/**
	 * Replaced by the constructor's list; the reference is stored rather than copied, so changes
	 * the caller makes to that list appear after notifyDataSetChanged.
	 */
	private List<ActiveListBean> activeListBeans = new ArrayList<ActiveListBean>();
	private Context context;
	/**
	 * Called after a reply post gets a success response.
	 */
	private UtilListener utilListener;

	public CircleNewestAdapter(Context context,List<ActiveListBean> activeListBeans,UtilListener utilListener) {
		this.context = context;
		this.activeListBeans = activeListBeans;
		this.utilListener=utilListener;
		// Runs once per adapter, before any getView call uses FaceUtil.getExpressionString for a
		// title.
		FaceUtil.getInstace().getFileText(context);
		
		// Options for thumbnails: cached in memory and on disk, with default_img_icon while
		// loading, on failure and for an empty URI. RGB_565 takes two bytes per pixel instead of
		// four for ARGB_8888, and resetViewBeforeLoading clears a recycled ImageView so the
		// previous row's picture is not shown.
		options= new DisplayImageOptions.Builder()
		.resetViewBeforeLoading(true)
		.cacheInMemory(true)
		.cacheOnDisc(true) 
		.showImageOnFail(R.drawable.default_img_icon)
		.showImageForEmptyUri(R.drawable.default_img_icon)
		.imageScaleType(ImageScaleType.EXACTLY) 
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnLoading(R.drawable.default_img_icon).build();
		
		// Options for avatars: the same settings without disk caching, and mine_avatar_icon as the
		// fallback.
		options0= new DisplayImageOptions.Builder()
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
		return activeListBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return activeListBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so it does not follow an item when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows are inflated once and their children cached in a ViewHolder tag; recycled rows
		// reuse that tag, so every field below must be set on each bind or it keeps the old row's
		// value.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_circle_newest,null);
			holder.cim_userAvatar_circle_newest=(RoundedImageView) convertView.findViewById(R.id.civ_userAvatar_circle_newest);
			holder.tv_user_nick_name_circle_newest=(TextView) convertView.findViewById(R.id.tv_user_nick_name_circle_newest);
			holder.tv_last_reply_date_circle_newest=(TextView) convertView.findViewById(R.id.tv_last_reply_date_circle_newest);
			holder.tv_board_name_circle_newest=(TextView) convertView.findViewById(R.id.tv_board_name_circle_newest);
			holder.tv_title_circle_newest=(TextView) convertView.findViewById(R.id.tv_title_circle_newest);
			holder.ll_imageList_circle_newest=(LinearLayout) convertView.findViewById(R.id.ll_imageList_circle_newest);
			holder.tv_community_focus_circle_newest=(TextView)  convertView.findViewById(R.id.tv_community_focus_circle_newest);
			holder.tv_community_hits_circle_newest=(TextView)  convertView.findViewById(R.id.tv_community_hits_circle_newest);
			holder.iv_share_circle_newest=(ImageView)  convertView.findViewById(R.id.iv_share_circle_newest);
			holder.iv_good_circle_newest=(ImageView)  convertView.findViewById(R.id.iv_good_circle_newest);
			holder.iv_reply_circle_newest=(ImageView)  convertView.findViewById(R.id.iv_reply_circle_newest);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A recycled row still holds the thumbnails of the item it showed before; without this
		// clear they would pile up.
		holder.ll_imageList_circle_newest.removeAllViews();
		
		// Final so the listeners below capture this position's bean; they are replaced on every
		// bind, so a recycled row never acts on the item it showed before.
		final ActiveListBean activeListBean = activeListBeans.get(position);
		
		imageLoader.displayImage(activeListBean.getUserAvatar(), holder.cim_userAvatar_circle_newest,options0);
		holder.tv_user_nick_name_circle_newest.setText(activeListBean.getUser_nick_name());
		holder.tv_last_reply_date_circle_newest.setText(DateUtil.getDateLong(Long.valueOf(activeListBean.getLast_reply_date()), 1));
		holder.tv_board_name_circle_newest.setText(activeListBean.getBoard_name());
		SpannableString spannableString=FaceUtil.getInstace().getExpressionString(context, activeListBean.getTitle());
		holder.tv_title_circle_newest.setText(spannableString);
		holder.tv_community_hits_circle_newest.setText(activeListBean.getHits());
		holder.tv_community_focus_circle_newest.setText(activeListBean.getReplies());
		
		// Both branches set the background because a recycled row may carry the other state; the
		// like callback sets this flag to "1".
		if ("1".equals(activeListBean.getIsHasRecommendAdd())) {
			holder.iv_good_circle_newest.setBackgroundResource(R.drawable.btn_like_normal);
		}else{
			holder.iv_good_circle_newest.setBackgroundResource(R.drawable.selector_good_circle_newest);
		}
		
		List<String> imageList=activeListBean.getImageList();
		
		// At most three thumbnails are shown: 5 URLs give size 3, 2 give 2, and an empty list
		// gives 0, so the loop is skipped.
		int size;
		if (imageList.size()>3) {
			size=3;
		}else {
			size=imageList.size();
		}
			if (size>0) {
				for (int i = 0; i <  size; i++) {
				// Each thumbnail gets its own inflated wrapper layout, added in list order to the
				// cleared container.
				LinearLayout linearLayout=(LinearLayout) LayoutInflater.from(context).inflate(R.layout.image_circle_newest, null);
				ImageView mImageView=(ImageView) linearLayout.findViewById(R.id.image_circle_newest);
				imageLoader.displayImage(imageList.get(i), mImageView,options);
				holder.ll_imageList_circle_newest.addView(linearLayout);
			}
		}
			
		holder.iv_share_circle_newest.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setAction(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_TEXT, activeListBean.getSourceWebUrl());
				intent.setType("text/plain");
				context.startActivity(intent);
			}
		});
		
		//点赞
		holder.iv_good_circle_newest.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When not logged in, LoginActivity is started through the host with request code
				// 400; the adapter's context must be a MainActivity or the cast throws
				// ClassCastException.
				if (!StringUtil.islogin()) {
					Intent intent=new Intent();
					intent.setClass(context.getApplicationContext(), LoginActivity.class);
					((MainActivity)context).startActivityForResult(intent, 400);
				}else {
					//点赞系统支持
					RestClient.get(UrlUtil.getSupport(
							PreferenceUtil.getString("token"),
							PreferenceUtil.getString("secret"), activeListBean.getTopic_id()), context, new ResponseListener(context) {
						
						@Override
						public void success(int statusCode, Header[] headers,
								JSONObject result) {
							try {
								// The toast shows the errcode text. The bean flag is set and the
								// rows rebound, so only the row showing this post, if any, looks liked.
								ToastUtils.show(context, result.getString("errcode"));
								
								activeListBean.setIsHasRecommendAdd("1");
								notifyDataSetChanged();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} );
				}
			}
		});
		
		//评论
		holder.iv_reply_circle_newest.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same login check as the like button, but with from=2 and request code 300.
				if (!StringUtil.islogin()) {
					Intent intent=new Intent();
					intent.putExtra("from", 2);
					intent.setClass(context.getApplicationContext(), LoginActivity.class);
					((MainActivity)context).startActivityForResult(intent, 300);
				}else {
					// ReplyDialog is subclassed here to supply doGoToReply(replyContent), which
					// builds and posts the reply.
					ReplyDialog replyDialog= new ReplyDialog(context, R.style.mydialogstyle) {
						//实现doGoToReply()
						public void doGoToReply(String replyContent){
							// The payload nests as {"body":{"json":{...}}}; fid and tid come from
							// the bean's board and topic ids, the other flags are sent as 0 and
							// aid as an empty string.
							com.alibaba.fastjson.JSONObject jsonUpload = new com.alibaba.fastjson.JSONObject();
							com.alibaba.fastjson.JSONObject jsonBody = new com.alibaba.fastjson.JSONObject();
							com.alibaba.fastjson.JSONObject jsonJson = new com.alibaba.fastjson.JSONObject();
							// content is itself a JSON string holding a one-item array;
							// toJSONString quotes and escapes the text, so the reply hi "x"
							// becomes [{"type":0,"infor":"hi \"x\""}].
							String jsonContent = "[{\"type\":0,\"infor\":" + com.alibaba.fastjson.JSON.toJSONString(replyContent) + "}]";
							jsonJson.put("content", jsonContent);
							jsonJson.put("isHidden", 0);
							jsonJson.put("fid", activeListBean.getBoard_id());
							jsonJson.put("isQuote", 0);
							jsonJson.put("isOnlyAuthor", 0);
							jsonJson.put("isShowPostion", 0);
							jsonJson.put("aid", "");
							jsonJson.put("tid", activeListBean.getTopic_id());
							jsonJson.put("replyId", 0);
							jsonJson.put("isAnonymous", 0);
							jsonBody.put("json", jsonJson);
							jsonUpload.put("body", jsonBody);
							RequestParams p = new RequestParams();
							// URLEncoder.encode turns spaces into '+', and replaceAll turns those
							// into %20; a literal plus is already encoded as %2B and is left
							// alone, so "a b+c" becomes "a%20b%2Bc".
							p.put("json", URLEncoder.encode(jsonUpload.toString()).replaceAll("\\+", "%20"));
				
							RestClient.post(UrlUtil.publishNote2("reply", PreferenceUtil.getString("token"), PreferenceUtil.getString("secret")), p, context,
									new ResponseListener(context) {
				
										@Override
										public void success(int statusCode, Header[] headers,
												JSONObject result) {
											try {
												ToastUtils.show(context, result.getString("errcode"));
											} catch (JSONException e) {
												e.printStackTrace();
											}
											// Runs after any success response, even when reading
											// errcode throws and the JSONException is caught.
											utilListener.refresh();
										}
				
			
									});
							// Closes the dialog right after the request is handed to
							// RestClient.post, whatever the response.
							dismiss();//回复后关闭dialog
						}
					};
					replyDialog.show();
					// Once shown, a tap outside the dialog cancels it without sending.
					replyDialog.setCanceledOnTouchOutside(true);
				}
			}
		});
		
		//跳转到版块
		holder.tv_board_name_circle_newest.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// Opens the board's post list with its id and name. The result returns to the
					// host activity under request code 300, so the context must be an Activity.
					Intent intent = new Intent(context,CommunityListActivity.class);
				   // 版块列表
				   intent.putExtra("boardId",activeListBean.getBoard_id());// 版块id
				   intent.putExtra("boardName", activeListBean.getBoard_name());
				   intent.putExtra("sortby", "new");
				   intent.putExtra("isfocus", "2");
				   intent.putExtra("from", 2);
				   intent.putExtra("isfrommyfocus", 0);//isfrommyfoucs 0表示不是从我关注的版块跳转来的
				   intent.putExtra("currentitem", 1);//最新页面跳转版块
				   ((Activity) context).startActivityForResult(intent, 300);
			}
		});
		
		//跳转到个人中心
		holder.cim_userAvatar_circle_newest.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When logged in, opens the author's profile with user_id passed as a String;
				// otherwise starts LoginActivity with from=2 and request code 300.
				if (StringUtil.islogin()) {
					Intent intent = new Intent(context, UserInfoActivity.class);
					intent.putExtra("id", activeListBean.getUser_id()+"");
					context.startActivity(intent);
				}else {
					Intent intent = new Intent();
					intent.setClass(context.getApplicationContext(), LoginActivity.class);
					intent.putExtra("from", 2);
					((Activity)context).startActivityForResult(intent, 300);
				}
			}
		});
		
		//跳转到详情
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap on any part of the row without its own listener opens the post by its
				// topic id.
				Intent intent =new Intent(context,InvitationActivity.class);
				intent.putExtra("id", activeListBean.getTopic_id());
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Assigned in the constructor; Java runs these null initializers before the constructor body,
	 * whatever their place in the file, so they never overwrite the built options.
	 */
	protected DisplayImageOptions options = null;
	protected DisplayImageOptions options0 = null;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * Caches a row's child views so findViewById runs only when the row is first inflated.
	 */
	public  class ViewHolder {
		RoundedImageView cim_userAvatar_circle_newest;//用户头像
		TextView tv_user_nick_name_circle_newest;//用户名
		TextView tv_last_reply_date_circle_newest;//最后回复时间
		TextView tv_board_name_circle_newest;//圈子名称
		TextView tv_title_circle_newest;//标题
		LinearLayout ll_imageList_circle_newest;//image集合
		TextView tv_community_focus_circle_newest;//关注
		TextView tv_community_hits_circle_newest;//点击
		ImageView iv_share_circle_newest;//分享
		ImageView iv_good_circle_newest;//点赞
		ImageView iv_reply_circle_newest;//跟帖
	}
	
}
