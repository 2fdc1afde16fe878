/*
 * Shows the threads of one board: a header with the board's icon, title, thread count, follower
 * count, follow button and up to three pinned topics, above a paged thread list. processLogic
 * takes board id, filters, sort order, name and follow state from the intent, reads the saved
 * login values and calls getData for the first page. getData rebuilds everything from page 1 for
 * pull-down refresh and sort changes, while addData appends the page held in page for pull-up.
 * Following, unfollowing and a 400 result from login or publishing call setResult(400, intentFrom)
 * so the caller can tell the board changed.
 */
package com.galnerex.linda.activiy;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galnerex.linda.BaseActivity;
import com.galnerex.linda.R;
import com.galnerex.linda.adapter.CommunityListAdapter;
import com.galnerex.linda.bean.CommunityListBean;
import com.galnerex.linda.bean.topTopicBean;
import com.galnerex.linda.net.ResponseListener;
import com.galnerex.linda.net.RestClient;
import com.galnerex.linda.utils.PreferenceUtil;
import com.galnerex.linda.utils.StringUtil;
import com.galnerex.linda.utils.ToastUtils;
import com.galnerex.linda.utils.UrlUtil;
import com.galnerex.linda.utils.WdigetUtil;
import com.galnerex.linda.widget.MyLinearLayout;
import com.galnerex.linda.widget.PullToRefreshView;
import com.galnerex.linda.widget.PullToRefreshView.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 板块对应主题列表
 */
public class CommunityListActivity extends BaseActivity implements OnRefreshListener {
	private TextView topbar_tv_title;
	private ImageView topbar_iv_left,topbar_iv_right;
	private ListView lv_community_list;
	/**
	 * Rows shown by the list; getData swaps in a freshly parsed list and a new adapter, while
	 * addData appends to the current one.
	 */
	private List<CommunityListBean> communityListBeans=new ArrayList<CommunityListBean>();
	/**
	 * Header with board info and pinned topics, inflated on its own and attached through
	 * addHeaderView rather than the layout.
	 */
	private View headerview_community_lsit;
	private TextView tv_header_community_list_board_name,tv_header_community_list_board_fous,tv_header_community_list_board_note,
	   tv_no_content;
	private RoundedImageView raiv_header_community_list_board_icon;
	private Button btn_header_community_list_board_fous;//关注按钮
	private LinearLayout ll_community_list_header_tvcontainer;
	private CommunityListAdapter communityListAdapter;
	/**
	 * Pinned topics from the latest response; the header rows' click handlers index into it by row
	 * position, so it must be replaced together with the rows.
	 */
	private List<topTopicBean> topTopicBeans=new ArrayList<topTopicBean>();
	/**
	 * sortby starts as "new" but processLogic overwrites it with the intent's sortby extra; the
	 * popup then sets it to all, new, essence or top.
	 */
	private String filterType,filterId,boardId,sortby="new",boardName;
	/**
	 * Login values from PreferenceUtil, reread after a 400 result; focus is the follower count
	 * kept as text and shown in the header.
	 */
	private String uid,token,secret,focus;
	/**
	 * 1 when the user follows this board, any other value means not followed; getData and addData
	 * style the follow button from it.
	 */
	private int isfocus;
	private MyLinearLayout pb;//进度条
	/**
	 * Whether a request shows pb when it starts: true for the first load and after a 400 result,
	 * false for pull refreshes and sort changes.
	 */
	private boolean isShowPb=true;
	protected DisplayImageOptions options = null;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private Button btn_sortby_all,btn_sortby_new,btn_sortby_top,btn_sortby_essence;
    private PopupWindow popupWindow;
    PullToRefreshView pulltorefreshview;
    private FrameLayout fl_community_list;
	private LinearLayout no_content_show;
	/**
	 * Page for addData; getData always asks for page "1" and onHeaderRefresh resets this to 1, so
	 * the next pull-up asks for page 2.
	 */
	private int page=1;
	private int pageSize=10;
	/**
	 * Result handed back to the caller via setResult, built in processLogic from the currentitem,
	 * from and isfrommyfocus extras.
	 */
	private Intent intentFrom;
	@Override
	public void onClick(View v) {

	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_community_list);
	}

	@Override
	protected void findViewById() {
		topbar_tv_title=(TextView) findViewById(R.id.topbar_tv_title);
		topbar_tv_title.setTextColor(Color.WHITE);
		topbar_iv_left=(ImageView) findViewById(R.id.topbar_iv_left);
		topbar_iv_right=(ImageView) findViewById(R.id.topbar_iv_right);
		topbar_iv_right.setVisibility(View.VISIBLE);
		topbar_iv_right.setBackgroundResource(R.drawable.selector_publish);
		lv_community_list=(ListView) findViewById(R.id.lv_community_list);
		pb = (MyLinearLayout) findViewById(R.id.pb);
		pulltorefreshview=(PullToRefreshView) findViewById(R.id.pulltorefreshview);
		fl_community_list=(FrameLayout) findViewById(R.id.fl_community_list);
		no_content_show=(LinearLayout) findViewById(R.id.no_content_show);
		tv_no_content=(TextView) findViewById(R.id.tv_no_content);

		//headerview初始化
		LayoutInflater inflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The header is added in this method, before getData sets any adapter; older ListView
		// versions reject addHeaderView after setAdapter.
		headerview_community_lsit=inflater.inflate(R.layout.headerview_community_list, null, false);

		raiv_header_community_list_board_icon=(RoundedImageView) headerview_community_lsit.findViewById(R.id.raiv_header_community_list_board_icon);
		tv_header_community_list_board_name=(TextView) headerview_community_lsit.findViewById(R.id.tv_header_community_list_board_name);
		tv_header_community_list_board_fous=(TextView) headerview_community_lsit.findViewById(R.id.tv_header_community_list_board_fous);
		btn_header_community_list_board_fous=(Button) headerview_community_lsit.findViewById(R.id.btn_header_community_list_board_fous);
		ll_community_list_header_tvcontainer=(LinearLayout) headerview_community_lsit.findViewById(R.id.ll_community_list_header_tvcontainer);
		tv_header_community_list_board_note=(TextView) headerview_community_lsit.findViewById(R.id.tv_header_community_list_board_note);
		
		// With the value "2" the header is never added, though the loads and follow handlers still
		// fill in its views.
		String isComeFromFocusFlag=getIntent().getStringExtra("isfocus");
		//isfocus为"2"时不显示头部
		if(!"2".equals(isComeFromFocusFlag))
			lv_community_list.addHeaderView(headerview_community_lsit);
	}

	@Override
	protected void setListener() {
		// Pull-down and pull-up come back to onHeaderRefresh and onFooterRefresh.
		pulltorefreshview.setOnRefreshListener(this);
		topbar_tv_title.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopWindow();
			}
		});

		topbar_iv_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Publishing needs login; without it LoginActivity starts with request code 400, whose 400
		// result makes onActivityResult reread credentials and reload.
		topbar_iv_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!StringUtil.islogin()){
					    Intent intent=new Intent();
					    intent.setClass(context.getApplicationContext(), LoginActivity.class);
					    startActivityForResult(intent,400);
				}else{
					// from 1 opens PublishActivity, from 2 opens CircleCommunityPublishActivity
					// with the intent's filter extras as well; any other from value does nothing.
					// Both pass an empty tId and isReply false and use request code 400 like
					// login.
					if(getIntent().getIntExtra("from", 0)==1){//根据来源选择发布页面
						Intent intent=new Intent(context,PublishActivity.class);
						intent.putExtra("boardId", boardId);
						intent.putExtra("tId", "");
						intent.putExtra("boardName", boardName);
						intent.putExtra("isReply", false);
						intent.putExtra("currentitem", getIntent().getIntExtra("currentitem", 1));
						startActivityForResult(intent,400);
					}else if(getIntent().getIntExtra("from", 0)==2){
						Intent intent=new Intent(context,CircleCommunityPublishActivity.class);
						intent.putExtra("filterType", getIntent().getStringExtra("filterType"));
						intent.putExtra("filterId", getIntent().getStringExtra("filterId"));
						intent.putExtra("boardId", boardId);
						intent.putExtra("tId", "");
						intent.putExtra("boardName",boardName);
						intent.putExtra("isReply", false);
						intent.putExtra("currentitem", getIntent().getIntExtra("currentitem", 1));
						startActivityForResult(intent,400);
					}
				}
			}
		});

		// Toggles following: logged out goes to login, followed asks for confirmation and then
		// unfollows, otherwise follows at once.
		btn_header_community_list_board_fous.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Logged out is judged by an empty uid; setResult runs before login finishes, so
				// the caller gets the 400 result even if login is abandoned.
				if("".equals(uid)){//未登陆
					Intent intent=new Intent();
				    intent.setClass(context.getApplicationContext(), LoginActivity.class);
				    startActivityForResult(intent,400);
				    setResult(400, intentFrom);
				}else{
					if(1==isfocus){
						// The dialog's right button confirms the unfollow, the left one only
						// dismisses it.
						LinearLayout loginLayout= (LinearLayout) getLayoutInflater().inflate(R.layout.layout_focus_dialog,null);
                		final Dialog dialog=new Dialog(CommunityListActivity.this);
                		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                		dialog.setContentView(loginLayout);
                        dialog.show();
                        Button certainButton=(Button) loginLayout.findViewById(R.id.btn_focus_dialog_right);
                        Button cancleButton=(Button) loginLayout.findViewById(R.id.btn_focus_dialog_left);
                        cancleButton.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								dialog.dismiss();
							}
						});
                        certainButton.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								RestClient.get(UrlUtil.delFocusBoardUrl(boardId+"",token, secret), context, new ResponseListener(context, pb) {
					                @Override
					                public void success(int statusCode, Header[] headers, JSONObject result) {
										try {
											// rs 1 means done: the button returns to "关注", isfocus
											// to 0 and the count drops by one but never below
											// zero, so "5" becomes "4" and "0" stays "0".
											if(result.getInt("rs")==1){
												ToastUtils.show(context, "取消关注"+boardName+"成功");
												btn_header_community_list_board_fous.setText("关注");
												isfocus=0;
												if(Integer.valueOf(focus)>0)
													focus=(Integer.valueOf(focus)-1)+"";
												tv_header_community_list_board_fous.setText(focus);
												btn_header_community_list_board_fous.setBackgroundResource(R.drawable.bg_community_list_board_normal);
												setResult(400, intentFrom);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
										
					                }
					                
					                @Override
					                public void failed(int statusCode, Header[] headers, Exception e){
					                	// A failure whose trimmed message is exactly "操作成功" is
					                	// handled as a successful unfollow, with the same updates
					                	// as success.
					                	if(e.getMessage()!=null&&"操作成功".equals(e.getMessage().trim())){
					                		ToastUtils.show(context, "取消关注"+boardName+"成功");
											btn_header_community_list_board_fous.setText("关注");
											isfocus=0;
											if(Integer.valueOf(focus)>0)
												focus=(Integer.valueOf(focus)-1)+"";
											tv_header_community_list_board_fous.setText(focus);
											btn_header_community_list_board_fous.setBackgroundResource(R.drawable.bg_community_list_board_normal);
											setResult(400, intentFrom);
					                	}
					                }
					            });
							}
						});
					}else
						RestClient.get(UrlUtil.focusBoardUrl(boardId+"",token, secret), context, new ResponseListener(context, pb) {
							            @Override
							            public void success(int statusCode, Header[] headers, JSONObject result) {
											try {
												int rsCode=result.getInt("rs");
												// On rs 1 the button shows "已关注", isfocus becomes 1
												// and the count text rises by one, so "12" becomes
												// "13".
												if(rsCode==1){
												ToastUtils.show(context, "关注"+boardName+"成功");
												btn_header_community_list_board_fous.setText("已关注");
												isfocus=1;
												focus=(Integer.valueOf(focus)+1)+"";
												tv_header_community_list_board_fous.setText(focus);
												btn_header_community_list_board_fous.setBackgroundResource(R.drawable.bg_community_list_board_focus);
												setResult(400, intentFrom);
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
											
							            }
							            
							            @Override
							            public void failed(int statusCode, Header[] headers, Exception e){
							            	// A failure whose trimmed message is exactly "信息收藏成功"
							            	// counts as a successful follow.
							            	if(e.getMessage()!=null&&"信息收藏成功".equals(e.getMessage().trim())){
							            		ToastUtils.show(context, "关注"+boardName+"成功");
												btn_header_community_list_board_fous.setText("已关注");
												isfocus=1;
												focus=(Integer.valueOf(focus)+1)+"";
												tv_header_community_list_board_fous.setText(focus);
												btn_header_community_list_board_fous.setBackgroundResource(R.drawable.bg_community_list_board_focus);
												setResult(400, intentFrom);
							            	}
							            }
							        });
						
				}
			
			}
		});
	}

	@Override
	protected void processLogic() {
		 // Needs findViewById to have run, since it writes into the header and title views.
		 intentFrom = new Intent();
		intentFrom.putExtra("currentitem", getIntent().getIntExtra("currentitem", 1));
		intentFrom.putExtra("from", getIntent().getIntExtra("from", 0));
		intentFrom.putExtra("isfrommyfocus", getIntent().getIntExtra("isfrommyfocus", 0));
		// Placeholder image for loading, failure and empty URL; memory and disk cache; RGB_565
		// uses two bytes per pixel against four for ARGB_8888.
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
        .cacheInMemory(true).cacheOnDisc(true).showImageOnFail(R.drawable.default_img_icon)
        .showImageForEmptyUri(R.drawable.default_img_icon).imageScaleType(ImageScaleType.EXACTLY)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .showImageOnLoading(R.drawable.default_img_icon).build();
		Intent intent=getIntent();
		filterType=intent.getStringExtra("filterType");
		filterId=intent.getStringExtra("filterId");
		boardId=intent.getStringExtra("boardId");
		sortby=intent.getStringExtra("sortby");
		boardName=intent.getStringExtra("boardName");
		// Follower count and follow state come only from the caller; no list response updates
		// them.
		focus=intent.getStringExtra("focus");
		isfocus=intent.getIntExtra("isfocus", 0);
		tv_header_community_list_board_fous.setText(focus);
		topbar_tv_title.setText(boardName);
		//读取登录信息
		uid=PreferenceUtil.getString("uid");
		token=PreferenceUtil.getString("token");
		secret=PreferenceUtil.getString("secret");
		
		// The first load shows pb, since isShowPb is still true.
		getData();
	}

	/**
	 * Builds a fresh popup on each call, showing the button for the current sortby in the focused
	 * style with white text; no button is highlighted when sortby matches none of the four keys.
	 */
	private void showPopWindow()
	{ 
		View contentView=LayoutInflater.from(context).inflate(R.layout.popwindow_community, null);
		popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); 

		btn_sortby_new=(Button) contentView.findViewById(R.id.btn_sortby_new);
		btn_sortby_all=(Button) contentView.findViewById(R.id.btn_sortby_all);
		btn_sortby_essence=(Button) contentView.findViewById(R.id.btn_sortby_essence);
		btn_sortby_top=(Button) contentView.findViewById(R.id.btn_sortby_top);
		//设置默认
		if("new".equals(sortby)){
		   btn_sortby_new.setBackgroundResource(R.drawable.bg_community_list_sortby_button_focus);
		   btn_sortby_new.setTextColor(Color.WHITE);
		}
		if("all".equals(sortby)){
			btn_sortby_all.setBackgroundResource(R.drawable.bg_community_list_sortby_button_focus);
			btn_sortby_all.setTextColor(Color.WHITE);
		}
		if("essence".equals(sortby)){
			btn_sortby_essence.setBackgroundResource(R.drawable.bg_community_list_sortby_button_focus);
			btn_sortby_essence.setTextColor(Color.WHITE);
		}
		if("top".equals(sortby)){
			btn_sortby_top.setBackgroundResource(R.drawable.bg_community_list_sortby_button_focus);
			btn_sortby_top.setTextColor(Color.WHITE);
		}
		// Each choice stores its sort key, turns pb off for the reload, starts the pull view's
		// header refresh instead of calling getData directly, and closes the popup.
		OnClickListener listener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_sortby_all:
					sortby="all";
					isShowPb=false;
					pulltorefreshview.headerRefreshing();
					popupWindow.dismiss();
					break;
				case R.id.btn_sortby_new:
					sortby="new";
					btn_sortby_new.setSelected(true);
					isShowPb=false;
					pulltorefreshview.headerRefreshing();
					popupWindow.dismiss();
					break;
				case R.id.btn_sortby_essence:
					sortby="essence";
					isShowPb=false;
					pulltorefreshview.headerRefreshing();
					popupWindow.dismiss();
					break;
				case R.id.btn_sortby_top:
					sortby="top";
					isShowPb=false;
					pulltorefreshview.headerRefreshing();
					popupWindow.dismiss();
					break;
				default:
					break;
				}
			}
		};
		btn_sortby_new.setOnClickListener(listener);
		btn_sortby_all.setOnClickListener(listener);
		btn_sortby_essence.setOnClickListener(listener);
		btn_sortby_top.setOnClickListener(listener);
		//设置弹出窗体可点击 
		popupWindow.setFocusable(true); 
		// Focusable plus outside touch and a background drawable let a tap outside or the back key
		// close the popup.
		popupWindow.setOutsideTouchable(true); 

		//设置弹出窗体的背景 
		popupWindow .setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_pop)); 
		//通过popupWindow.showAtLocation(View parent, int gravity, int x, int y)设置窗口的显示位置。 
		popupWindow.showAtLocation(fl_community_list, Gravity.TOP, 0, WdigetUtil.dip2px(context, 75)); 
		popupWindow.update();
	} 

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// getData requests page 1 regardless, but page must be reset so the next pull-up asks for
		// page 2.
		isShowPb=false;
		page=1;
		getData();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		isShowPb=false;
		// page is raised before the request. If the load fails, addData steps it back, so the next
		// pull-up asks for the same page again.
		page++;
		addData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A 400 result from login or publishing: reread credentials, pass 400 on to this screen's
		// caller and reload page 1 with pb shown.
		if(requestCode==400&&resultCode==400)
		{
			isShowPb=true;
			uid = PreferenceUtil.getString("uid");
			token=PreferenceUtil.getString("token");
			secret=PreferenceUtil.getString("secret");
			setResult(400, intentFrom);
			getData();
		}
		// Request code 300 reloads the same way but sets no result.
		if(requestCode==300&&resultCode==400)
		{
			isShowPb=true;
			uid = PreferenceUtil.getString("uid");
			token=PreferenceUtil.getString("token");
			secret=PreferenceUtil.getString("secret");
			getData();
		}
	}
	
	/**
	 * Loads page 1 and replaces the header info, the pinned rows and the list, with a new adapter
	 * each time.
	 */
	public void getData(){
		// Restyle the follow button from isfocus before loading.
		if(isfocus==1){
			btn_header_community_list_board_fous.setText("已关注");
			btn_header_community_list_board_fous.setBackgroundResource(R.drawable.bg_community_list_board_focus);
		}else{
			btn_header_community_list_board_fous.setText("关注");
			btn_header_community_list_board_fous.setBackgroundResource(R.drawable.bg_community_list_board_normal);
		}
		// pageSize 10 and page "1" are fixed here; boardId, sortby and the filters come from the
		// fields.
		RestClient.get(UrlUtil.getCommunityListUrl(pageSize+"","1",boardId,sortby,filterType,filterId), context, new ResponseListener(context, pb) {

			        @Override  
			        public void onStart() {
						// Hides the empty-state view before each load, and shows pb only when
						// isShowPb is set.
						no_content_show.setVisibility(View.GONE);
			        	  if(pb!=null&&isShowPb)
			                pb.setVisibility(View.VISIBLE);
			        }

			        @Override
					public void success(int statusCode, Header[] headers, JSONObject result) {
						try {
							// forumInfo is read as a string and parsed again with fastjson for
							// icon, title and thread count.
							String boardInfo=result.getString("forumInfo");
							com.alibaba.fastjson.JSONObject forumInfoObject=JSON.parseObject(boardInfo);
							 imageLoader.displayImage(forumInfoObject.getString("icon"), raiv_header_community_list_board_icon,options);
							 tv_header_community_list_board_name.setText(forumInfoObject.getString("title"));
							 tv_header_community_list_board_note.setText(forumInfoObject.getString("threads"));
							 //置顶部分，最多显示3条
							 String topTopicList=result.getString("topTopicList");
							 topTopicBeans=JSON.parseArray(topTopicList, topTopicBean.class);
							 ll_community_list_header_tvcontainer.removeAllViews();
							 // Caps the rows at 3: five pinned topics give three rows, two give
							 // two.
							 int size=0;
							 if(topTopicBeans.size()>3)
								 size=3;
							 else
								 size=topTopicBeans.size();
							 for(int i=0;i<size;i++){
								LinearLayout layout=(LinearLayout) LayoutInflater.from(context).inflate(R.layout.tv_community_top, null);
								TextView tv_community_list_header_top=(TextView) layout.findViewById(R.id.tv_community_list_header_top);
								tv_community_list_header_top.setText(topTopicBeans.get(i).getTitle());
								tv_community_list_header_top.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
											Intent intent=new Intent(context,InvitationActivity.class);
											// The row index comes from the TextView's parent, the
											// inflated row inside the container, so the third row
											// reads topTopicBeans.get(2); this holds because rows
											// are rebuilt in list order whenever topTopicBeans is
											// replaced.
											intent.putExtra("id", topTopicBeans.get(ll_community_list_header_tvcontainer.indexOfChild((View)v.getParent())).getId()+"");
											startActivity(intent);
									}
								});
								ll_community_list_header_tvcontainer.addView(layout);
							 }
							String listString=result.getString("list");
							// clear empties the list the old adapter still holds before the newly
							// parsed list replaces the field.
							communityListBeans.clear();
							communityListBeans=JSON.parseArray(listString, CommunityListBean.class);
							// An empty first page shows a toast and the empty-state view.
							if(communityListBeans.size()==0){
								ToastUtils.show(context, "没有更多数据！");
								no_content_show.setVisibility(View.VISIBLE);
							}
							communityListAdapter=new CommunityListAdapter(CommunityListActivity.this,communityListBeans);
							lv_community_list.setAdapter(communityListAdapter);
						} catch (JSONException e) {
							e.printStackTrace();
						}
			        }
			        
			        @Override  
			        public void onFinish() {  
			                super.onFinish();
							// Ends the pull-down state once the request finishes.
							pulltorefreshview.onHeaderRefreshComplete();
			        } 
			    });
	}
	
	/**
	 * Appends the next page, to the list getData's adapter holds; a failed page is asked for again.
	 */
	public void addData(){
		if(isfocus==1){
			btn_header_community_list_board_fous.setText("已关注");
			btn_header_community_list_board_fous.setBackgroundResource(R.drawable.bg_community_list_board_focus);
		}else{
			btn_header_community_list_board_fous.setText("关注");
			btn_header_community_list_board_fous.setBackgroundResource(R.drawable.bg_community_list_board_normal);
		}
		// Unlike getData, this sends the page field.
		RestClient.get(UrlUtil.getCommunityListUrl(pageSize+"",page+"",boardId,sortby,filterType,filterId), context, new ResponseListener(context, pb) {

			        @Override  
			        public void onStart() {
						no_content_show.setVisibility(View.GONE);
			        	  if(pb!=null&&isShowPb)
			                pb.setVisibility(View.VISIBLE);
			        }

			        @Override
					public void success(int statusCode, Header[] headers, JSONObject result) {
						try {
							// Board info and pinned rows are refreshed on every page as well.
							String boardInfo=result.getString("forumInfo");
							com.alibaba.fastjson.JSONObject forumInfoObject=JSON.parseObject(boardInfo);
							 imageLoader.displayImage(forumInfoObject.getString("icon"), raiv_header_community_list_board_icon,options);
							 tv_header_community_list_board_name.setText(forumInfoObject.getString("title"));
							 tv_header_community_list_board_note.setText(forumInfoObject.getString("threads"));
							 String topTopicList=result.getString("topTopicList");
							 topTopicBeans=JSON.parseArray(topTopicList, topTopicBean.class);
							 ll_community_list_header_tvcontainer.removeAllViews();
							 // As in getData: at most 3 top topics, each row opening its topic.
							 for(int i=0;i<topTopicBeans.size()&&i<3;i++){
								LinearLayout layout=(LinearLayout) LayoutInflater.from(context).inflate(R.layout.tv_community_top, null);
								TextView tv_community_list_header_top=(TextView) layout.findViewById(R.id.tv_community_list_header_top);
								tv_community_list_header_top.setText(topTopicBeans.get(i).getTitle());
								tv_community_list_header_top.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
											Intent intent=new Intent(context,InvitationActivity.class);
											intent.putExtra("id", topTopicBeans.get(ll_community_list_header_tvcontainer.indexOfChild((View)v.getParent())).getId()+"");
											startActivity(intent);
									}
								});
								ll_community_list_header_tvcontainer.addView(layout);
							 }
								String listString=result.getString("list");
								// Appends to communityListBeans, the list the adapter was created
								// with.
								communityListBeans.addAll(JSON.parseArray(listString, CommunityListBean.class));
								// An empty page only shows a toast; the empty-state view stays
								// hidden because the rows already loaded remain.
								if(JSON.parseArray(listString, CommunityListBean.class).size()==0){
									ToastUtils.show(context, "没有更多数据！");
								}
								// No adapter yet when the first page failed or is still loading.
								if(communityListAdapter==null){
									communityListAdapter=new CommunityListAdapter(CommunityListActivity.this,communityListBeans);
									lv_community_list.setAdapter(communityListAdapter);
								}else
									communityListAdapter.notifyDataSetChanged();
						   } catch (JSONException e) {
						    e.printStackTrace();
						  }
			          }

			        @Override
			        public void failed(int statusCode, Header[] headers, Exception e) {
			        	// A failed page 3, for example, leaves page at 2 before the default
			        	// failure handling runs.
			        	page--;
			        	super.failed(statusCode, headers, e);
			        }
			        
			        @Override  
			        public void onFinish() {  
			                super.onFinish();
							// Ends the pull-up state once the request finishes.
							pulltorefreshview.onFooterRefreshComplete();
			        } 
			    });
	}

}
