/*
 * Lists the boards of one category with an image, a name, a follower count and a follow button.
 * Tapping a row opens CommunityListActivity for that board. The button sends logged-out users to
 * LoginActivity. For a followed board it asks for confirmation and calls the unfollow URL; for any
 * other board it calls the follow URL. A successful response updates the bean's follow flag and
 * count, then calls notifyDataSetChanged to redraw the rows. The context must be an Activity,
 * since it is cast for startActivityForResult and getLayoutInflater.
 */
package com.galnerex.linda.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galnerex.linda.R;
import com.galnerex.linda.activiy.CommunityListActivity;
import com.galnerex.linda.activiy.LoginActivity;
import com.galnerex.linda.bean.BoardListBean;
import com.galnerex.linda.net.ResponseListener;
import com.galnerex.linda.net.RestClient;
import com.galnerex.linda.utils.FocusListListener;
import com.galnerex.linda.utils.PreferenceUtil;
import com.galnerex.linda.utils.StringUtil;
import com.galnerex.linda.utils.ToastUtils;
import com.galnerex.linda.utils.UrlUtil;
import com.galnerex.linda.widget.RoundAngleImageView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版块列表adapter
 */
public class BoardListAdapter extends BaseAdapter {

	private Context             context;
	private List<BoardListBean> boardListBeans;
	private ImageLoader         imageLoader;
	private FocusListListener   listener;
	/**
	 * Passed on unchanged as the "filterId" extra when a board is opened.
	 */
	private int                 boardCategoryId;	
	protected DisplayImageOptions options = null;
	
	public BoardListAdapter(Context context,List<BoardListBean> boardListBeans,FocusListListener listener,int boardCategoryId){
		this.context = context;
		this.boardListBeans = boardListBeans;
		this.imageLoader = ImageLoader.getInstance();
		this.listener = listener;
		this.boardCategoryId = boardCategoryId;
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
	}
		
	@Override
	public int getCount() {
		return boardListBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return boardListBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder  holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context,R.layout.item_board_name, null);
			holder.raiv_board_img = (RoundAngleImageView)convertView.findViewById(R.id.raiv_board_img);
			holder.tv_board_name = (TextView)convertView.findViewById(R.id.tv_board_name);
			holder.tv_focus_num = (TextView)convertView.findViewById(R.id.tv_focus_num);
			holder.btn_is_focus = (Button)convertView.findViewById(R.id.btn_is_focus);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}		
		final BoardListBean boardListBean = boardListBeans.get(position);
		imageLoader.displayImage(boardListBean.getBoard_img(), holder.raiv_board_img, options);
		holder.tv_board_name.setText(boardListBean.getBoard_name());
		holder.tv_focus_num.setText("关注："+boardListBean.getForumfavs());
		// is_focus equal to 1 means the user already follows the board; any other value is shown
		// as not followed.
		if(1==boardListBean.getIs_focus()){
			holder.btn_is_focus.setBackgroundResource(R.drawable.bg_focus_focus);
			holder.btn_is_focus.setText("已关注");
		}else{
			holder.btn_is_focus.setBackgroundResource(R.drawable.bg_normal_focus);
			holder.btn_is_focus.setText("关注");
		}
		// Both this launch and the login redirect use request code 300, so the caller's
		// onActivityResult sees the same code either way. The numeric ids are turned into strings
		// with +"".
		convertView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CommunityListActivity.class);
				intent.putExtra("filterId", boardCategoryId+"");
				intent.putExtra("focus", boardListBean.getForumfavs()+"");
				intent.putExtra("boardId", boardListBean.getBoard_id()+"");
				intent.putExtra("boardName", boardListBean.getBoard_name());
				intent.putExtra("sortby", "new");
				intent.putExtra("isfocus", boardListBean.getIs_focus());
				intent.putExtra("from", 1);
				intent.putExtra("isfrommyfocus", 0);
				((Activity)context).startActivityForResult(intent, 300);
			}
		});
		// The inner click handlers need a final reference to the holder so they can restyle the
		// button after a response.
		final ViewHolder itemHolder = holder;
		holder.btn_is_focus.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (!StringUtil.islogin()) {
					Intent intent = new Intent();
					intent.setClass(context.getApplicationContext(), LoginActivity.class);
					intent.putExtra("from", 1);
					intent.putExtra("isfrommyfocus", 0);
					((Activity)context).startActivityForResult(intent, 300);
				} else {
					// Unfollowing needs confirmation in a dialog, while following starts at once.
					if (1==boardListBean.getIs_focus()) {
						LayoutInflater inflater = ((Activity)context).getLayoutInflater();
						LinearLayout loginLayout = (LinearLayout) inflater.inflate(R.layout.layout_focus_dialog, null);
						final Dialog dialog = new Dialog(context);
						// The feature must be requested before setContentView, or the call throws.
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(loginLayout);
						dialog.show();
						Button btn_dialog_certain = (Button)loginLayout.findViewById(R.id.btn_focus_dialog_right);
						Button btn_dialog_cancle = (Button)loginLayout.findViewById(R.id.btn_focus_dialog_left);
						btn_dialog_cancle.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						btn_dialog_certain.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The dialog is closed before the request goes out, so a slow or
								// failed response leaves no dialog on screen.
								dialog.dismiss();
								// 取消关注版块
								RestClient.get(UrlUtil.delFocusBoardUrl(boardListBean.getBoard_id()+"", PreferenceUtil.getString("token"), PreferenceUtil.getString("secret")),context, new ResponseListener(context) {
									@Override
									public void success(int statusCode, Header[] headers, JSONObject result) {
										try {
											// Only rs equal to 1 updates the row; any other value
											// changes nothing. A missing "rs" key raises
											// JSONException, which is only printed.
											int rsCode = result.getInt("rs");
											if(rsCode==1){
												ToastUtils.show(context, "取消关注"+boardListBean.getBoard_name()+"成功");
												itemHolder.btn_is_focus.setBackgroundResource(R.drawable.bg_normal_focus);
												itemHolder.btn_is_focus.setText("关注");
												// The guard keeps the count from going below zero; a
												// count of 0 stays 0 and a count of 5 becomes 4.
												if(boardListBean.getForumfavs()>0){
													boardListBean.setForumfavs(boardListBean.getForumfavs()-1);	
												}
												boardListBean.setIs_focus(0);
												// Redrawing rebinds every visible row, so the
												// follower-count text picks up the new value.
												notifyDataSetChanged();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									@Override
									public void failed(int statusCode, Header[] headers,Exception e) {
										//失败回调中带有成功提示时按成功处理
										if (e.getMessage() != null && "操作成功".equals(e.getMessage().trim())) {
											// Repeats the success branch exactly, so both paths
											// leave the bean in the same state.
											ToastUtils.show(context, "取消关注"+boardListBean.getBoard_name()+"成功");
											itemHolder.btn_is_focus.setBackgroundResource(R.drawable.bg_normal_focus);
											itemHolder.btn_is_focus.setText("关注");
											if(boardListBean.getForumfavs()>0){
												boardListBean.setForumfavs(boardListBean.getForumfavs()-1);
											}
											boardListBean.setIs_focus(0);
											notifyDataSetChanged();
										}
									}
								});
							}
						});
					} else {
						//关注版块
						listener.show(boardListBean);
						RestClient.get(UrlUtil.focusBoardUrl(boardListBean.getBoard_id()+"", PreferenceUtil.getString("token"), PreferenceUtil.getString("secret")),context, new ResponseListener(context) {
							@Override
							public void success(int statusCode, Header[] headers, JSONObject result) {
								try {
									int rsCode = result.getInt("rs");
									if(rsCode==1){
										ToastUtils.show(context, "关注"+boardListBean.getBoard_name()+"成功");
										boardListBean.setIs_focus(1);
										// The count rises by one with no upper check, so 7 becomes
										// 8.
										boardListBean.setForumfavs(boardListBean.getForumfavs()+1);	
										notifyDataSetChanged();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							@Override
							public void failed(int statusCode, Header[] headers,Exception e) {
								//失败回调中带有成功提示时按成功处理
								if (e.getMessage() != null && "信息收藏成功".equals(e.getMessage().trim())) {
									ToastUtils.show(context, "关注"+boardListBean.getBoard_name()+"成功");
									boardListBean.setIs_focus(1);
									boardListBean.setForumfavs(boardListBean.getForumfavs()+1);
									notifyDataSetChanged();
								}
							}
						});
					}
				}
			}
		});
		return convertView;
	}
	
	//元素对象
	public final class ViewHolder{
		RoundAngleImageView raiv_board_img;
		TextView  tv_board_name;
		TextView  tv_focus_num;
		Button	  btn_is_focus;
	}
}
