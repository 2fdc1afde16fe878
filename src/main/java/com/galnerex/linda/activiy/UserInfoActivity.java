/*
 * Shows the profile of the user whose id arrives in the "id" intent extra, followed by a paged,
 * pull-to-refresh list of that user's cards. processLogic starts the chain: the profile request
 * fills the header, picks which action buttons are visible, and only on success starts the first
 * card page. Card pages share the page, hasMore and list fields, and every load goes through
 * getCardInfo. The follow, unfollow, message, edit and add-friend buttons either call the server
 * for this uid or open another screen.
 */
package com.galnerex.linda.activiy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.galnerex.linda.BaseActivity;
import com.galnerex.linda.R;
import com.galnerex.linda.adapter.UserAdapter;
import com.galnerex.linda.bean.ChatHistoryBean;
import com.galnerex.linda.bean.MyCardbean;
import com.galnerex.linda.bean.UserInfoBean;
import com.galnerex.linda.net.ResponseListener;
import com.galnerex.linda.net.RestClient;
import com.galnerex.linda.utils.PreferenceUtil;
import com.galnerex.linda.utils.ToastUtils;
import com.galnerex.linda.utils.UrlUtil;
import com.galnerex.linda.widget.CircleImageView;
import com.galnerex.linda.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity {
	private ImageView topbar_iv_left;
	private CircleImageView mine_iv_avatar;
	private TextView mine_tv_fans;
	private TextView mine_tv_attend;
	private LinearLayout mine_ll_edit;
	private LinearLayout no_result; // 没结果
	private LinearLayout mine_ll_attent_sel;
	private LinearLayout mine_ll_attent_nor;
	private ImageView topbar_iv_sex;
	private ListView listview;
	private PullToRefreshView pull_refreash;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options = null;

	/**
	 * The adapter is built around this same list object, so later pages change its contents in
	 * place and then call notifyDataSetChanged instead of handing over a new list.
	 */
	private List<MyCardbean> list = new ArrayList<MyCardbean>();
	private UserAdapter adapter;
	/**
	 * One-based page of cards to request next. The footer handler raises it before calling
	 * getCardInfo, which lowers it again when there are no more pages or the request fails.
	 */
	private int page = 1;
	/**
	 * Holds the last server has_next flag. It is false until the first card response arrives.
	 */
	private boolean hasMore;

	private String uid;
	private UserInfoBean bean;
	/**
	 * Both avtaricon and username are set from the profile response and passed to the adapter when
	 * it is first built.
	 */
	private String avtaricon; // 头像
	private String username; // 发表人名字
	private LinearLayout mine_ll_msg;
	private TextView mine_tv_add;// 加微友

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_iv_left:
			this.finish();
			break;
		case R.id.mine_ll_edit:// 编辑
			Intent intent = new Intent(context, EditUserActivity.class);
			// Request code 200 is what onActivityResult checks for before reloading the avatar.
			startActivityForResult(intent, 200);
			break;
		case R.id.mine_ll_attent_nor:// 加关注
			attend();
			break;
		case R.id.mine_ll_attent_sel:// 取消关注
			cancle();
			break;
		case R.id.mine_ll_msg:// 消息
			// The chat screen receives a history entry for this user with plid and pmid of 0 and
			// the current epoch milliseconds as text for the last date.
			ChatHistoryBean histroy = new ChatHistoryBean();
			histroy.setToUserName(username);
			histroy.setToUserId(uid);
			histroy.setPlid(0);
			histroy.setPmid(0);
			histroy.setLastDateline(System.currentTimeMillis() + "");
			intent = new Intent(this, ChatActivity.class);
			intent.putExtra("chat", histroy);
			startActivity(intent);
			break;
		case R.id.mine_tv_add:// 加微友
			addFriend();
			break;
		}
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_userinfo);
		// Avatar options: the view is cleared before each load, the default avatar shows for a
		// failed or empty URI, the bitmap uses RGB_565, and the image fades in over 300 ms.
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
				.showImageOnFail(R.drawable.mine_avatar_icon)
				.showImageForEmptyUri(R.drawable.mine_avatar_icon)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	@Override
	protected void findViewById() {
		topbar_iv_left = (ImageView) findViewById(R.id.topbar_iv_left);
		mine_iv_avatar = (CircleImageView) findViewById(R.id.mine_iv_avatar);
		mine_tv_fans = (TextView) findViewById(R.id.mine_tv_fans);
		mine_tv_attend = (TextView) findViewById(R.id.mine_tv_attend);
		mine_ll_edit = (LinearLayout) findViewById(R.id.mine_ll_edit);
		no_result = (LinearLayout) findViewById(R.id.no_result);
		mine_ll_attent_sel = (LinearLayout) findViewById(R.id.mine_ll_attent_sel);
		mine_ll_attent_nor = (LinearLayout) findViewById(R.id.mine_ll_attent_nor);
		topbar_iv_sex = (ImageView) findViewById(R.id.topbar_iv_sex);
		listview = (ListView) findViewById(R.id.listview);
		pull_refreash = (PullToRefreshView) findViewById(R.id.pull_refreash);
		mine_ll_msg = (LinearLayout) findViewById(R.id.mine_ll_msg);
		mine_tv_add = (TextView) findViewById(R.id.mine_tv_add);
	}

	@Override
	protected void setListener() {
		topbar_iv_left.setOnClickListener(this);
		mine_ll_attent_nor.setOnClickListener(this);
		mine_ll_attent_sel.setOnClickListener(this);
		mine_ll_edit.setOnClickListener(this);
		mine_tv_add.setOnClickListener(this);
		mine_ll_msg.setOnClickListener(this);
		pull_refreash.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {// 下拉刷新
				// Page 1 makes getCardInfo replace the list instead of appending to it.
				page = 1;
				getCardInfo();
			}

			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// For example, after page 2, pulling up asks for page 3. If the guard or the
				// request fails, page returns to 2.
				page++;
				getCardInfo();
			}
		});
	}

	@Override
	protected void processLogic() {
		uid = getIntent().getStringExtra("id");
		getuserInfo();
	}

	private void getuserInfo() {

		RestClient.get(UrlUtil.getUserInfo(uid), context,
				new ResponseListener(context, pb) {
					@Override
					public void success(int statusCode, Header[] headers,
							JSONObject result) {
						// The whole response object is mapped onto UserInfoBean.
						bean = JSON
								.parseObject(result.toString(),UserInfoBean.class);
						int isFriend = bean.getIsFriend();
						// Add-friend shows only when isFriend is 0. The own-profile branch below
						// may hide it again.
						mine_tv_add.setVisibility(isFriend == 0?View.VISIBLE:View.GONE);
						// 性别
						int sex = bean.getGender();
						// Gender 1 and 2 pick an icon. Any other value hides the icon.
						if (sex == 1) {
							topbar_iv_sex.setVisibility(View.VISIBLE);
							topbar_iv_sex.setImageResource(R.drawable.sex_boy_icon);
						} else if (sex == 2) {
							topbar_iv_sex.setVisibility(View.VISIBLE);
							topbar_iv_sex.setImageResource(R.drawable.sex_girl_icon);
						} else {
							topbar_iv_sex.setVisibility(View.GONE);
						}
						String id = PreferenceUtil.getString("uid");
						// On your own profile only edit is shown. For another user, message is
						// shown along with one follow toggle chosen by is_follow, where 0 shows
						// the follow button and anything else shows the unfollow button.
						if (id.equals(uid)) {
							mine_ll_edit.setVisibility(View.VISIBLE);
							mine_ll_msg.setVisibility(View.GONE);
							mine_tv_add.setVisibility(View.GONE);
						} else {
							if (bean.getIs_follow() == 0) {
								mine_ll_attent_nor.setVisibility(View.VISIBLE);
								mine_ll_msg.setVisibility(View.VISIBLE);
							} else {
								mine_ll_attent_sel.setVisibility(View.VISIBLE);
								mine_ll_msg.setVisibility(View.VISIBLE);
							}
						}

						avtaricon = bean.getIcon();
						username = bean.getName();
						mine_tv_fans.setText("粉丝" + bean.getFollow_num());
						mine_tv_attend.setText("关注" + bean.getFriend_num());
						imageLoader.displayImage(avtaricon + "?dsadas", mine_iv_avatar, options);
						// Cards are loaded only after this point, so username and avtaricon are
						// already set when the adapter is first built.
						getCardInfo();
					}
				});

	}

	private void getCardInfo() {
		// Paging guard. A footer pull made after a response with has_next not equal to 1 undoes
		// its increment, shows a no-more-data toast, stops both refresh indicators, and sends no
		// request. Page 1 always sends a request.
		if (page > 1 && !hasMore) {
			page--;
			ToastUtils.show(context,"无更多数据");
			pull_refreash.onHeaderRefreshComplete();
			pull_refreash.onFooterRefreshComplete();
			return;
		}
		// Until a response clears it, hasMore stays true. If the request fails, it stays true, so
		// a later footer pull tries the same page again.
		this.hasMore = true;
		RestClient.get(UrlUtil.getCardMysendInfo(uid, page + ""), context,
				new ResponseListener(context, pb) {
					@Override
					public void success(int statusCode, Header[] headers,
							JSONObject result) {
						try {
							// Card data sits under "list". has_next equal to 1 means another page
							// exists.
							List<MyCardbean> resultList = JSON.parseArray(result.getString("list"), MyCardbean.class);

							// 是否有更多
							hasMore = (result.getInt("has_next") == 1);
							// For the first page, an empty result hides the list and shows the
							// empty view. Otherwise the old items are replaced and the adapter is
							// created once and only refreshed after that.
							if (page == 1) {
								if (resultList == null || resultList.isEmpty()) {
									pull_refreash.setVisibility(View.GONE);
									no_result.setVisibility(View.VISIBLE);
								} else {
									no_result.setVisibility(View.GONE);
									pull_refreash.setVisibility(View.VISIBLE);
									list.clear();
									list.addAll(resultList);

									if (adapter == null) {
										adapter = new UserAdapter(UserInfoActivity.this, list,username,avtaricon);
										listview.setAdapter(adapter);
									} else {
										adapter.notifyDataSetChanged();
									}
								}
							} else {
								// A later page that comes back empty leaves the list as it is.
								if (resultList != null && !resultList.isEmpty()) {
									list.addAll(resultList);
									adapter.notifyDataSetChanged();
								}
							}

							// pb is the progress view handed to ResponseListener. It is hidden
							// here once the data has been applied.
							pb.setVisibility(View.GONE);
							pull_refreash.onHeaderRefreshComplete();
							pull_refreash.onFooterRefreshComplete();
						} catch (JSONException e) {
							// A parse error undoes the page increment, so the next pull asks for
							// the same page.
							if (page > 1)
								page--;
							e.printStackTrace();
						}
					}

					
					@Override
					public void failed(int statusCode, Header[] headers,
							Exception e) {
						// A failure undoes the increment, stops both indicators, and then lets the
						// base handler run.
						if (page > 1)
							page--;
						pull_refreash.onHeaderRefreshComplete();
						pull_refreash.onFooterRefreshComplete();
						super.failed(statusCode, headers, e);
					}

				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked. Any return from the editor reloads the avatar saved under
		// "avatar" and pushes the new URL into the adapter.
		if (requestCode == 200) {
			avtaricon = PreferenceUtil.getString("avatar");
			imageLoader.displayImage(avtaricon + "?dasdasd", mine_iv_avatar,
					options);
			if (adapter != null) {
				adapter.notifyDataSetChanged(avtaricon);
			}
		}
	}

	/**
	 * 关注
	 */
	private void attend() {

		RestClient.get(UrlUtil.getattend(uid), context,
				new ResponseListener(context, pb) {
					@Override
					public void success(int statusCode, Header[] headers,
							JSONObject result) {

						// After a successful follow, the unfollow toggle replaces the follow
						// toggle.
						mine_ll_attent_nor.setVisibility(View.GONE);
						mine_ll_attent_sel.setVisibility(View.VISIBLE);
					}

					@Override
					public void failed(int statusCode, Header[] headers,
							Exception e) {
						super.failed(statusCode, headers, e);
						// After the base failure handling has run, a failure whose message equals
						// this exact text is still treated as a completed follow, and the toggles
						// swap.
						if ("成功收听".equals(e.getMessage())) {
							mine_ll_attent_nor.setVisibility(View.GONE);
							mine_ll_attent_sel.setVisibility(View.VISIBLE);
						}
					}
				});

	}

	/**
	 * 取消关注
	 */
	private void cancle() {
		RestClient.get(UrlUtil.getCancleAttend(uid), context,
				new ResponseListener(context, pb) {
					@Override
					public void success(int statusCode, Header[] headers,
							JSONObject result) {
						mine_ll_attent_nor.setVisibility(View.VISIBLE);
						mine_ll_attent_sel.setVisibility(View.GONE);
					}

					@Override
					public void failed(int statusCode, Header[] headers,
							Exception e) {
						super.failed(statusCode, headers, e);
						// In the same way, this exact message counts as a completed unfollow, and
						// the follow toggle comes back.
						if ("取消成功".equals(e.getMessage())) {
							mine_ll_attent_nor.setVisibility(View.VISIBLE);
							mine_ll_attent_sel.setVisibility(View.GONE);
						}
					}
				});

	}
	/**
	 * 加好友
	 */
	private void addFriend() {
		// Adding a friend opens FindActivity with a URL built for this uid and a fixed title.
		Intent intent = new Intent(context, FindActivity.class);
		intent.putExtra("url", UrlUtil.getAddFriendUrl(uid));
		intent.putExtra("title", "加好友");
		startActivity(intent);
	}

}
