/*
 * Shows one forum thread and its replies. processLogic reads the thread id from the intent and
 * calls getData, which posts a page-numbered request. On page 1 it also redraws the opening post
 * through showTopic and clears the reply list; later pages append to it. Favorite, like and follow
 * each send their own request and then flip a local flag (isFavor, isSupport, isFollow) and its
 * views without refetching, while an in-thread reply reloads page 1. Actions that need a login
 * pass through checkLogin, and a result code of 400 from the login or publish screen reloads from
 * page 1. The reply adapter posts to handler to open the reply and report dialogs.
 */
package com.galnerex.linda.activiy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galnerex.linda.BaseActivity;
import com.galnerex.linda.R;
import com.galnerex.linda.adapter.ReplyListViewAdapter;
import com.galnerex.linda.bean.ContentBean;
import com.galnerex.linda.bean.ExtParamsUlistBean;
import com.galnerex.linda.bean.ExtraPanelBean;
import com.galnerex.linda.bean.ReplyListBean;
import com.galnerex.linda.net.ResponseListener;
import com.galnerex.linda.net.RestClient;
import com.galnerex.linda.utils.Constant;
import com.galnerex.linda.utils.DateUtil;
import com.galnerex.linda.utils.PreferenceUtil;
import com.galnerex.linda.utils.StringUtil;
import com.galnerex.linda.utils.ToastUtils;
import com.galnerex.linda.utils.UrlUtil;
import com.galnerex.linda.widget.ListViewForScrollView;
import com.galnerex.linda.widget.MyImageTextView;
import com.galnerex.linda.widget.MyLinearLayout;
import com.galnerex.linda.widget.ReplyDialog;
import com.galnerex.linda.widget.ReportDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子详情：主题(forum/postlist 的 topic)与分页的回复(list)。收藏、赞、关注楼主、回复、举报、分享。
 * 帖子id来自 extra "id"。
 */
public class InvitationActivity extends BaseActivity {
	private ImageView invitation_iv_top_back;
	private TextView invitation_tv_top_title;
	private ImageView invitation_iv_top_star;// 收藏
	private ImageView invitation_iv_top_more;// 举报
	private ScrollView invitation_sv;
	private TextView invitation_tv_title;
	private TextView invitation_tv_see_num;// 浏览数
	/**
	 * Replies are shown here, but the next page is requested from invitation_sv's touch listener,
	 * not from this list.
	 */
	private ListViewForScrollView invitation_reply_lv_content;// 回复列表
	private ImageView invitation_iv_support;// 赞
	private ImageView invitation_iv_reply;// 回复
	private ImageView invitation_iv_share;// 分享
	/**
	 * Given to every ResponseListener in this class.
	 */
	private MyLinearLayout invitation_progress_bar;
	// 楼主部分 first_content
	private ImageView first_content_iv_photo;
	private TextView first_content_tv_name;
	private TextView first_content_tv_time;
	private LinearLayout first_content_ll_guanzhu;
	private TextView first_content_tv_guanzhu;
	private MyImageTextView first_content_mitv_content;
	private LinearLayout first_content_ll_support;
	private TextView first_content_tv_support_num;
	private TextView first_content_tv_support_name;

	/**
	 * Built in loadViewLayout and used only for the opening poster's avatar, which falls back to
	 * the default avatar when the URL is empty or fails to load.
	 */
	private DisplayImageOptions options;
	/**
	 * Backing list shared with adapter: getData clears it on page 1 and appends to it on later
	 * pages, then notifies the adapter.
	 */
	private ArrayList<ReplyListBean> list = new ArrayList<ReplyListBean>();
	private ReplyListViewAdapter adapter;
	/**
	 * One-based page of replies: the scroll listener raises it, reloads reset it to 1, and a
	 * failed later page lowers it again.
	 */
	private int page = 1;
	/**
	 * Set from has_next after each parsed load; it stays false until the first load succeeds, so
	 * no paging happens before then.
	 */
	private boolean hasMore;
	/**
	 * True while a getData request is outstanding, so the scroll listener cannot start a second
	 * page request at the same time.
	 */
	private boolean isLoading;

	private String tid;// 帖子id
	private String boardId;// 帖子所在版块，回帖用
	private String authorId;// 楼主uid
	private String title;
	private String shareUrl;
	/**
	 * These three flags are reset from the server on each page 1 load and flipped locally after
	 * each matching request.
	 */
	private boolean isFavor;// 已收藏
	private boolean isFollow;// 已关注楼主
	private boolean isSupport;// 已赞
	/**
	 * Count shown next to the names: taken from recommendAdd, plus one after the user likes.
	 */
	private int supportNum;
	/**
	 * Users in display order; a fresh like puts the current user at index 0.
	 */
	private ArrayList<ExtParamsUlistBean> supportList = new ArrayList<ExtParamsUlistBean>();// 赞过的人

	/**
	 * ReplyListViewAdapter 的消息：0 楼中楼回复(replyId)，1 更多(replyId、userId)
	 */
	private Handler handler = new Handler() {
		// Both cases read replyId, and case 1 also reads userId; neither opens a dialog without a
		// login.
		public void handleMessage(Message msg) {
			final String replyId = msg.getData().getString("replyId");
			switch (msg.what) {
			case 0:// 楼中楼回复
				if (checkLogin()) {
					showReplyDialog(replyId);
				}
				break;
			case 1:// 更多：举报回帖或用户
				final String userId = msg.getData().getString("userId");
				if (checkLogin()) {
					showReportDialog(0, replyId, userId);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_invitation);
		// Keeps avatars in memory and shows the default avatar for empty or failed URLs.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageOnFail(R.drawable.mine_avatar_icon)
				.showImageForEmptyUri(R.drawable.mine_avatar_icon)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	protected void findViewById() {
		invitation_iv_top_back = (ImageView) findViewById(R.id.invitation_iv_top_back);
		invitation_tv_top_title = (TextView) findViewById(R.id.invitation_tv_top_title);
		invitation_iv_top_star = (ImageView) findViewById(R.id.invitation_iv_top_star);
		invitation_iv_top_more = (ImageView) findViewById(R.id.invitation_iv_top_more);
		invitation_sv = (ScrollView) findViewById(R.id.invitation_sv);
		invitation_tv_title = (TextView) findViewById(R.id.invitation_tv_title);
		invitation_tv_see_num = (TextView) findViewById(R.id.invitation_tv_see_num);
		invitation_reply_lv_content = (ListViewForScrollView) findViewById(R.id.invitation_reply_lv_content);
		invitation_iv_support = (ImageView) findViewById(R.id.invitation_iv_support);
		invitation_iv_reply = (ImageView) findViewById(R.id.invitation_iv_reply);
		invitation_iv_share = (ImageView) findViewById(R.id.invitation_iv_share);
		invitation_progress_bar = (MyLinearLayout) findViewById(R.id.invitation_progress_bar);
		first_content_iv_photo = (ImageView) findViewById(R.id.first_content_iv_photo);
		first_content_tv_name = (TextView) findViewById(R.id.first_content_tv_name);
		first_content_tv_time = (TextView) findViewById(R.id.first_content_tv_time);
		first_content_ll_guanzhu = (LinearLayout) findViewById(R.id.first_content_ll_guanzhu);
		first_content_tv_guanzhu = (TextView) findViewById(R.id.first_content_tv_guanzhu);
		first_content_mitv_content = (MyImageTextView) findViewById(R.id.first_content_mitv_content);
		first_content_ll_support = (LinearLayout) findViewById(R.id.first_content_ll_support);
		first_content_tv_support_num = (TextView) findViewById(R.id.first_content_tv_support_num);
		first_content_tv_support_name = (TextView) findViewById(R.id.first_content_tv_support_name);
	}

	@Override
	protected void setListener() {
		invitation_iv_top_back.setOnClickListener(this);
		invitation_iv_top_star.setOnClickListener(this);
		invitation_iv_top_more.setOnClickListener(this);
		invitation_iv_support.setOnClickListener(this);
		invitation_iv_reply.setOnClickListener(this);
		invitation_iv_share.setOnClickListener(this);
		first_content_iv_photo.setOnClickListener(this);
		first_content_ll_guanzhu.setOnClickListener(this);
		// 滑到底部松手时加载下一页回复
		invitation_sv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Checked only when the finger lifts, so one swipe asks for at most one page.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					View child = invitation_sv.getChildAt(0);
					// At the bottom when the content height is no more than scrollY plus the view
					// height, e.g. content 2000, view 800, scrollY 1200 gives 2000 <= 2000, so the
					// next page loads.
					if (child.getMeasuredHeight() <= invitation_sv.getScrollY() + invitation_sv.getHeight()
							&& hasMore && !isLoading) {
						page++;
						getData();
					}
				}
				// Returning false leaves the event to the ScrollView, so scrolling still works.
				return false;
			}
		});
	}

	@Override
	protected void processLogic() {
		// tid has to be set before getData, since it is sent as topicId.
		tid = getIntent().getStringExtra("id");
		// The adapter gets handler so its rows can ask for the reply and report dialogs.
		adapter = new ReplyListViewAdapter(list, InvitationActivity.this, handler);
		invitation_reply_lv_content.setAdapter(adapter);
		getData();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.invitation_iv_top_back:
			finish();
			break;
		case R.id.invitation_iv_top_star:// 收藏
			if (checkLogin()) {
				favorite();
			}
			break;
		case R.id.invitation_iv_top_more:// 举报帖子或楼主
			if (checkLogin()) {
				// Type 2 reports the thread by tid; the dialog's user option reports authorId
				// instead.
				showReportDialog(2, tid, authorId);
			}
			break;
		case R.id.invitation_iv_support:// 赞
			if (checkLogin()) {
				support();
			}
			break;
		case R.id.invitation_iv_reply:// 回帖，发表成功后回到本页(结果码400)
			if (checkLogin()) {
				intent = new Intent(InvitationActivity.this, PublishActivity.class);
				intent.putExtra("isReply", true);
				intent.putExtra("boardId", boardId);
				intent.putExtra("tId", tid);
				intent.putExtra("from", 0);
				// onActivityResult checks only resultCode, so the thread reloads only if
				// PublishActivity returns 400.
				startActivityForResult(intent, 400);
			}
			break;
		case R.id.invitation_iv_share:// 分享
			intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			// When the topic has no sourceWebUrl, optString yields an empty string and only the
			// title is shared.
			intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(shareUrl) ? title : title + " " + shareUrl);
			intent.setType("text/plain");
			startActivity(Intent.createChooser(intent, "分享"));
			break;
		case R.id.first_content_iv_photo:// 楼主主页
			intent = new Intent(InvitationActivity.this, UserInfoActivity.class);
			intent.putExtra("id", authorId);
			startActivity(intent);
			break;
		case R.id.first_content_ll_guanzhu:// 关注、取消关注楼主
			if (checkLogin()) {
				attend();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 未登录时去登录(带上帖子id)，返回400后刷新本页
	 */
	private boolean checkLogin() {
		// Returns false after starting the login screen, so the caller's action is dropped and the
		// user has to tap again after the reload.
		if (StringUtil.islogin()) {
			return true;
		}
		Intent intent = new Intent(InvitationActivity.this, LoginActivity.class);
		intent.putExtra("id", tid);
		// Request code 300, but the result is handled the same way as a publish result, by
		// resultCode 400.
		startActivityForResult(intent, 300);
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 登录成功或回帖成功：重新加载
		if (resultCode == 400) {
			// A returned id replaces tid, so the reload shows whichever thread that id names.
			if (data != null && data.getStringExtra("id") != null) {
				tid = data.getStringExtra("id");
			}
			// Goes back to page 1 so that showTopic refreshes flags such as isFavor for the user
			// now logged in, and the list is rebuilt.
			page = 1;
			getData();
		}
	}

	/**
	 * 帖子详情和回复，page为1时同时刷新主题
	 */
	private void getData() {
		// Set before the request and cleared in both callbacks.
		isLoading = true;
		RequestParams params = new RequestParams();
		params.put("topicId", tid);
		params.put("page", page + "");
		params.put("pageSize", Constant.PAGE_SIZE + "");
		params.put("accessToken", PreferenceUtil.getString("token"));
		params.put("accessSecret", PreferenceUtil.getString("secret"));
		RestClient.post(UrlUtil.getInvitation(), params, context,
				new ResponseListener(context, invitation_progress_bar) {
					@Override
					public void success(int statusCode, Header[] headers,
							JSONObject result) {
						isLoading = false;
						try {
							// The list is cleared only after showTopic returns, so a missing topic
							// field throws first and leaves the old replies in place.
							if (page == 1) {
								showTopic(result.getJSONObject("topic"));
								list.clear();
							}
							// If parseArray returns null, the list is left as it is, but the
							// adapter is still notified.
							List<ReplyListBean> resultList = JSON.parseArray(result.getString("list"), ReplyListBean.class);
							if (resultList != null) {
								list.addAll(resultList);
							}
							adapter.notifyDataSetChanged();
							// Only 1 allows more paging, e.g. has_next 1 after page 2 lets the
							// next release at the bottom load page 3.
							hasMore = (result.getInt("has_next") == 1);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void failed(int statusCode, Header[] headers,
							Exception e) {
						// Cleared first so the same page can be requested again.
						isLoading = false;
						// 加载更多失败，下次仍请求这一页
						if (page > 1)
							page--;
						super.failed(statusCode, headers, e);
					}
				});
	}

	/**
	 * 显示主题：标题、浏览数、楼主、正文、收藏、赞
	 */
	private void showTopic(JSONObject topic) throws JSONException {
		// Each getString throws JSONException when its key is missing; getData's success catches
		// it, and the rest of this update is skipped.
		title = topic.getString("title");
		boardId = topic.getString("board_id");
		authorId = topic.getString("user_id");
		// Unlike the getString calls, optString returns an empty string when the key is absent,
		// which the share button checks for.
		shareUrl = topic.optString("sourceWebUrl");
		invitation_tv_top_title.setText(topic.getString("board_name"));
		invitation_tv_title.setText(title);
		invitation_tv_see_num.setText("浏览 " + topic.getString("hits"));
		imageLoader.displayImage(topic.getString("icon"), first_content_iv_photo, options);
		first_content_tv_name.setText(topic.getString("user_nick_name"));
		first_content_tv_time.setText(DateUtil.getDateLong(topic.getLong("create_date"), 1));
		ArrayList<ContentBean> content = new ArrayList<ContentBean>();
		content.addAll(JSON.parseArray(topic.getString("content"), ContentBean.class));
		first_content_mitv_content.setContent(content);

		// Only the value 1 counts as favored, and the star icon follows this flag.
		isFavor = topic.getInt("is_favor") == 1;
		invitation_iv_top_star.setImageResource(isFavor ? R.drawable.star_icon_sel : R.drawable.invitation_star_icon);

		// 自己的帖子不显示关注
		if (authorId.equals(PreferenceUtil.getString("uid"))) {
			// isFollow is not read for the user's own thread, because the follow row is hidden.
			first_content_ll_guanzhu.setVisibility(View.GONE);
		} else {
			isFollow = topic.getInt("is_follow") == 1;
			first_content_ll_guanzhu.setVisibility(View.VISIBLE);
			first_content_tv_guanzhu.setText(isFollow ? "已关注" : "+关注");
		}

		// 赞：extraPanel 中 action 为 support 的一项，extParams 带赞数和赞过的人
		supportNum = 0;
		// Cleared so that a page 1 reload does not repeat names.
		supportList.clear();
		List<ExtraPanelBean> panels = JSON.parseArray(topic.getString("extraPanel"), ExtraPanelBean.class);
		for (ExtraPanelBean panel : panels) {
			if ("support".equals(panel.getAction()) && panel.getExtParams() != null) {
				// If more than one panel has the support action, the last one's count wins while
				// the user lists of all of them are appended.
				supportNum = panel.getExtParams().getRecommendAdd();
				if (panel.getExtParams().getUlist() != null) {
					supportList.addAll(panel.getExtParams().getUlist());
				}
			}
		}
		// True when the stored uid equals any recommenduid in supportList.
		isSupport = false;
		String uid = PreferenceUtil.getString("uid");
		for (ExtParamsUlistBean user : supportList) {
			if (uid.equals(user.getRecommenduid())) {
				isSupport = true;
			}
		}
		showSupport();
	}

	/**
	 * 赞的图标、人数和名字
	 */
	private void showSupport() {
		invitation_iv_support.setImageResource(isSupport ? R.drawable.support_icon_red : R.drawable.support_icon_blue);
		// The row is hidden at zero; the count comes from supportNum while the names come from
		// supportList, so the two can differ.
		if (supportNum > 0) {
			first_content_ll_support.setVisibility(View.VISIBLE);
			first_content_tv_support_num.setText(supportNum + "人赞过");
			StringBuilder names = new StringBuilder();
			// Names are joined with "、", e.g. users A and B give "A、B".
			for (int i = 0; i < supportList.size(); i++) {
				if (i > 0) {
					names.append("、");
				}
				names.append(supportList.get(i).getUname());
			}
			first_content_tv_support_name.setText(names.toString());
		} else {
			first_content_ll_support.setVisibility(View.GONE);
		}
	}

	/**
	 * 赞
	 */
	private void support() {
		// Token, secret and tid go into the URL of a GET here, whereas the other requests post
		// them as parameters.
		RestClient.get(UrlUtil.getSupport(PreferenceUtil.getString("token"),
				PreferenceUtil.getString("secret"), tid), context,
				new ResponseListener(context, invitation_progress_bar) {
					@Override
					public void success(int statusCode, Header[] headers,
							JSONObject result) {
						try {
							// The server's errcode string is shown as the toast text.
							ToastUtils.show(context, result.getString("errcode"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// 已赞过的不再计数
						if (!isSupport) {
							isSupport = true;
							supportNum++;
							ExtParamsUlistBean user = new ExtParamsUlistBean();
							user.setRecommenduid(PreferenceUtil.getString("uid"));
							user.setUname(PreferenceUtil.getString("username"));
							// Index 0 puts the current user's name first in showSupport.
							supportList.add(0, user);
						}
						showSupport();
					}
				});
	}

	/**
	 * 收藏、取消收藏
	 */
	private void favorite() {
		RequestParams params = new RequestParams();
		// The current flag picks the action, delfavorite when favored and favorite otherwise;
		// favoriteDone flips the flag only after success.
		params.put("action", isFavor ? "delfavorite" : "favorite");
		params.put("idType", "tid");
		params.put("id", tid);
		params.put("accessToken", PreferenceUtil.getString("token"));
		params.put("accessSecret", PreferenceUtil.getString("secret"));
		RestClient.post(UrlUtil.addFavorite(), params, context,
				new ResponseListener(context, invitation_progress_bar) {
					@Override
					public void success(int statusCode, Header[] headers,
							JSONObject result) {
						try {
							// Only rs 1 flips the state; any other value changes nothing and shows
							// nothing.
							if (result.getInt("rs") == 1) {
								favoriteDone();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void failed(int statusCode, Header[] headers,
							Exception e) {
						// 失败回调中带有成功提示时按成功处理
						if (e.getMessage() != null && ("信息收藏成功".equals(e.getMessage().trim()) || "操作成功".equals(e.getMessage().trim()))) {
							favoriteDone();
						} else {
							super.failed(statusCode, headers, e);
						}
					}
				});
	}

	private void favoriteDone() {
		// Flipping here makes the next tap send the opposite action.
		isFavor = !isFavor;
		ToastUtils.show(context, isFavor ? "收藏成功" : "取消收藏成功");
		invitation_iv_top_star.setImageResource(isFavor ? R.drawable.star_icon_sel : R.drawable.invitation_star_icon);
	}

	/**
	 * 关注、取消关注楼主
	 */
	private void attend() {
		// isFollow picks the URL: cancel when already followed, follow otherwise.
		String url = isFollow ? UrlUtil.getCancleAttend(authorId) : UrlUtil.getattend(authorId);
		RestClient.get(url, context, new ResponseListener(context, invitation_progress_bar) {
			@Override
			public void success(int statusCode, Header[] headers,
					JSONObject result) {
				// Any success response flips the follow state without reading its body.
				attendDone();
			}

			@Override
			public void failed(int statusCode, Header[] headers,
					Exception e) {
				// Unlike favorite, the default failure handling runs before the message check,
				// even when the message means success.
				super.failed(statusCode, headers, e);
				// 失败回调中带有成功提示时按成功处理
				if ("成功收听".equals(e.getMessage()) || "取消成功".equals(e.getMessage())) {
					attendDone();
				}
			}
		});
	}

	private void attendDone() {
		isFollow = !isFollow;
		first_content_tv_guanzhu.setText(isFollow ? "已关注" : "+关注");
	}

	/**
	 * 快速回复某一楼(isQuote=1)
	 */
	private void showReplyDialog(final String replyId) {
		ReplyDialog replyDialog = new ReplyDialog(InvitationActivity.this, R.style.mydialogstyle) {
			public void doGoToReply(String replyContent) {
				if (TextUtils.isEmpty(replyContent)) {
					ToastUtils.show(context, "还是说些什么吧");
					return;
				}
				com.alibaba.fastjson.JSONObject jsonUpload = new com.alibaba.fastjson.JSONObject();
				com.alibaba.fastjson.JSONObject jsonBody = new com.alibaba.fastjson.JSONObject();
				com.alibaba.fastjson.JSONObject jsonJson = new com.alibaba.fastjson.JSONObject();
				// The reply text is wrapped in a one-element JSON array of type 0, and
				// toJSONString quotes and escapes it, e.g. say "hi" becomes
				// [{"type":0,"infor":"say \"hi\""}].
				String content = "[{\"type\":0,\"infor\":" + JSON.toJSONString(replyContent) + "}]";
				jsonJson.put("content", content);
				jsonJson.put("isHidden", 0);
				jsonJson.put("fid", boardId);
				jsonJson.put("isOnlyAuthor", 0);
				jsonJson.put("isShowPostion", 0);
				jsonJson.put("aid", "");
				jsonJson.put("tid", tid);
				// 楼中楼回复带上被回复的楼
				jsonJson.put("isQuote", 1);
				// replyId names the floor being quoted.
				jsonJson.put("replyId", replyId);
				jsonJson.put("isAnonymous", 0);
				// Nested as body.json, and the whole object is serialized below.
				jsonBody.put("json", jsonJson);
				jsonUpload.put("body", jsonBody);
				RequestParams p = new RequestParams();
				try {
					// URLEncoder turns spaces into +, which is replaced with %20 here, e.g. "a b"
					// becomes a%20b; if encoding throws, p carries no json.
					p.put("json", URLEncoder.encode(jsonUpload.toString(), "UTF-8").replaceAll("\\+", "%20"));
				} catch (java.io.UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				RestClient.post(UrlUtil.publishNote2("reply", PreferenceUtil.getString("token"), PreferenceUtil.getString("secret")), p, context,
						new ResponseListener(context, invitation_progress_bar) {
							@Override
							public void success(int statusCode, Header[] headers,
									JSONObject result) {
								try {
									ToastUtils.show(context, result.getString("errcode"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// 回复后刷新回复列表
								page = 1;
								getData();
							}
						});
				// Closes right after sending, without waiting for the response.
				dismiss();// 回复后关闭dialog
			}
		};
		replyDialog.show();
		replyDialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * 举报：type为0(回帖，id为replyId)或2(帖子，id为tid)；举报用户为type 1，id为userId
	 */
	private void showReportDialog(final int type, final String id, final String userId) {
		ReportDialog reportDialog = new ReportDialog(InvitationActivity.this, R.style.mydialogstyle) {
			public void doGoToReportInvitation() {
				dismiss();
				// Dismissed before ReportActivity is started.
				startReport(type, id);
			}

			public void doGoToReportUser() {
				dismiss();
				// User reports always use type 1, whichever item opened the dialog.
				startReport(1, userId);
			}
		};
		reportDialog.show();
		reportDialog.setCanceledOnTouchOutside(true);
	}

	private void startReport(int type, String id) {
		Intent intent = new Intent(InvitationActivity.this, ReportActivity.class);
		// Type and id go as extras: 0 for a reply, 1 for a user and 2 for a thread, as the callers
		// here pass them.
		intent.putExtra("type", type);
		intent.putExtra("id", id);
		startActivity(intent);
	}
}
