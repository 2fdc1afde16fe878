/*
 * Lists the boards the user follows, each row showing an icon, title and follower count, with its
 * button always styled as followed. getView recycles rows through ViewHolder tags and rebinds both
 * click listeners on every call, so each listener captures the bean of the current position.
 * Tapping a row opens CommunityListActivity for a result. Tapping the button shows a confirm
 * dialog; confirming sends the unfollow request through RestClient and, when the server reports
 * success, asks MainActivity to reload the followed list. The context must be an Activity for both
 * handlers, and a MainActivity for the reload.
 */
package com.galnerex.linda.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.galnerex.linda.activiy.MainActivity;
import com.galnerex.linda.bean.MyBoardBean;
import com.galnerex.linda.net.ResponseListener;
import com.galnerex.linda.net.RestClient;
import com.galnerex.linda.utils.PreferenceUtil;
import com.galnerex.linda.utils.ToastUtils;
import com.galnerex.linda.utils.UrlUtil;
import com.galnerex.linda.widget.RoundAngleImageView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBoardListAdapter extends BaseAdapter 
{
	private Context context;
	/**
	 * Built once in the constructor. Rows are reset before loading, and images are cached in
	 * memory and on disc. The default icon stands in while loading, on failure and for an empty
	 * URI. RGB_565 uses two bytes per pixel instead of the four of ARGB_8888.
	 */
	protected DisplayImageOptions options = null;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Held by reference, not copied, so the caller's later changes appear after
	 * notifyDataSetChanged.
	 */
	private List<MyBoardBean> myBoardBeans;
	
	
	
	public MyBoardListAdapter(Context context,List<MyBoardBean> myBoardBeans)
	{
		
		this.context = context;
		
		this.myBoardBeans = myBoardBeans;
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
	public View getView(int position, View convertView, ViewGroup parent)
	{
		
		ViewHolder holder = null;
		if(convertView == null)
		{
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_board_name, null);
			holder.raiv_board_img = (RoundAngleImageView) convertView.findViewById(R.id.raiv_board_img);
			holder.tv_board_name = (TextView) convertView.findViewById(R.id.tv_board_name);
			holder.tv_focus_num = (TextView) convertView.findViewById(R.id.tv_focus_num);
			holder.btn_is_focus = (Button) convertView.findViewById(R.id.btn_is_focus);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final MyBoardBean myBoardBean = myBoardBeans.get(position);
		// Token and secret are read on each bind and captured by the unfollow listener, so the
		// request uses the values current when the row was last bound.
		final String token = PreferenceUtil.getString("token");
		final String secret = PreferenceUtil.getString("secret");
			
		
		imageLoader.displayImage(myBoardBean.getIcon(), holder.raiv_board_img, options);
		holder.tv_board_name.setText(myBoardBean.getTitle());		
		holder.tv_focus_num.setText("关注："+myBoardBean.getForumfavs());
		// Every row here is a followed board, so the button gets the followed look without
		// checking the bean.
		holder.btn_is_focus.setBackgroundResource(R.drawable.bg_focus_focus);
		holder.btn_is_focus.setText("已关注");
		
		convertView.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				
				// These extras mark the entry as coming from the followed-boards list: isfocus 1
				// means followed, and from and isfrommyfocus 1 name this source. Numeric ids and
				// counts are sent as strings by appending an empty string. Request code 300 is
				// what the Activity's onActivityResult receives back.
				Intent intent = new Intent(context,CommunityListActivity.class);
				intent.putExtra("focus", myBoardBean.getForumfavs()+"");
				intent.putExtra("boardId", myBoardBean.getId()+"");
				intent.putExtra("boardName", myBoardBean.getTitle());
				intent.putExtra("sortby", "new");
				intent.putExtra("isfocus", 1);//0未关注，1已关注
				intent.putExtra("from", 1);//我的关注版块里面的版块标识为1
				intent.putExtra("isfrommyfocus", 1);//是从我的关注版块进入的
				((Activity)context).startActivityForResult(intent, 300);
				
			}
		});
		
		holder.btn_is_focus.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) 
			{
				
				// A new Dialog is built on each tap. The layout is inflated with a null parent
				// because setContentView attaches it to the dialog's window.
				LinearLayout loginLayout = (LinearLayout) ((Activity)context).getLayoutInflater().inflate(R.layout.layout_focus_dialog, null);
				final Dialog dialog = new Dialog(context);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(loginLayout);
				dialog.show();
				
				Button certainButton = (Button) loginLayout.findViewById(R.id.btn_focus_dialog_right);
				
				Button cancleButton = (Button) loginLayout.findViewById(R.id.btn_focus_dialog_left);
				cancleButton.setOnClickListener(new View.OnClickListener() 
				{				
					@Override
					public void onClick(View v) 
					{
						dialog.dismiss();
						
					}
				});
				
				certainButton.setOnClickListener(new View.OnClickListener() 
				{
					
					@Override
					public void onClick(View v)
					{
						
						// The dialog closes before the request is sent, so nothing on screen waits
						// on the network call.
						dialog.dismiss();
						RestClient.get(UrlUtil.delFocusBoardUrl(myBoardBean.getId()+"", token, secret), context, new ResponseListener(context)
						{
							
							@Override
							public void success(int arg0, Header[] arg1, JSONObject result)
							{
								
								try 
								{
									// Only rs equal to 1 counts as success. Any other value leaves
									// the list unchanged, and so does a missing key, which ends in
									// the caught JSONException.
									if(result.getInt("rs") == 1){
										ToastUtils.show(context, "取消关注"+myBoardBean.getTitle()+"成功");
										((MainActivity)context).refreshMyFocus();
									}
								} catch (JSONException e) 
								{
									e.printStackTrace();
								}
								
							}
							
							@Override
							public void failed(int arg0, Header[] arg1, Exception e) 
							{
								// A failure whose trimmed message is exactly the operation-success
								// text gets the same toast and refresh as success. Any other
								// failure shows nothing here.
								if(e.getMessage() != null && "操作成功".equals(e.getMessage().trim())){
									ToastUtils.show(context, "取消关注"+myBoardBean.getTitle()+"成功");
									((MainActivity)context).refreshMyFocus();
								}
							}
						});

						
					}
				});
				
			}
			
		});
		
		return 	convertView;
	}
   public final class ViewHolder
	{
		RoundAngleImageView raiv_board_img;
		TextView tv_board_name;
		TextView tv_focus_num;
		Button btn_is_focus;
	}
	
}
