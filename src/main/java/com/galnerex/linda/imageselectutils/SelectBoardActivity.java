/*
 * Lets the user pick a forum board and hands its id and name back to the caller with result code
 * 4. The left list shows board categories under a "my focus" header, and the right list shows
 * either the user's followed boards or the boards of the chosen category. getData loads the
 * categories and, on success, chains into getMyData for the followed boards. getData also hands
 * the ShowBoardListListener built in setListener to BoardCategoryNameAdapter, and that listener's
 * show callback fills the right pane with a category's boards. The isMyFocus flag records which
 * list backs the right pane and decides which bean list a click reads.
 */
package com.galnerex.linda.imageselectutils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galnerex.linda.BaseActivity;
import com.galnerex.linda.R;
import com.galnerex.linda.adapter.BoardCategoryNameAdapter;
import com.galnerex.linda.bean.BoardCategoryBean;
import com.galnerex.linda.bean.BoardListBean;
import com.galnerex.linda.bean.MyBoardBean;
import com.galnerex.linda.net.ResponseListener;
import com.galnerex.linda.net.RestClient;
import com.galnerex.linda.utils.FocusListListener;
import com.galnerex.linda.utils.PreferenceUtil;
import com.galnerex.linda.utils.ShowBoardListListener;
import com.galnerex.linda.utils.ToastUtils;
import com.galnerex.linda.utils.UrlUtil;
import com.galnerex.linda.widget.MyLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectBoardActivity extends BaseActivity {
	private ListView lv_board_category_name, lv_board_name;
	private BoardCategoryNameAdapter boardCategoryNameAdapter;
	private MySelectBoardAdapter myBoardListAdapter;
	private SelectBoardAdapter selectboardAdapter;
	private MyLinearLayout pb;
	private List<BoardCategoryBean> boardCategoryBeans;
	private List<BoardListBean> boardListBeans;
	private List<MyBoardBean> myBoardBeans;
	private ShowBoardListListener listener;
	private FocusListListener focuslistener;
	private View headerview_community_myfocus;
	private LinearLayout ll_community_myfocus;
	private TextView tv_community_myfocus;
	private View line_community_myfocus;
	private int boardCategoryId;
	private String uid, secret, token;
	/**
	 * Starts true because the screen first shows the followed boards once getData succeeds.
	 */
	private boolean isMyFocus = true;
	private int boardCategoryPosition;
	private String boardId = "", boardName = "";

	/**
	 * Empty, because every click on this screen is handled by the listeners attached in
	 * setListener.
	 */
	@Override
	public void onClick(View v) {

	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_selectboard);
	}

	@Override
	protected void findViewById() {
		lv_board_category_name = (ListView) findViewById(R.id.lv_board_category_name);
		lv_board_name = (ListView) findViewById(R.id.lv_board_name);
		pb = (MyLinearLayout) findViewById(R.id.pb);
		headerview_community_myfocus = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.headerview_community_myfocus, null, false);
		ll_community_myfocus = (LinearLayout) headerview_community_myfocus
				.findViewById(R.id.ll_community_myfocus);
		line_community_myfocus = headerview_community_myfocus
				.findViewById(R.id.line_community_myfocus);
		tv_community_myfocus = (TextView) headerview_community_myfocus
				.findViewById(R.id.tv_community_myfocus);
		// The header becomes position 0 of the category list, so positions in that list count one
		// past the bean index.
		lv_board_category_name.addHeaderView(headerview_community_myfocus);
		// These lists start empty so that a click or count arriving before the network replies
		// finds a list rather than null.
		boardCategoryBeans = new ArrayList<BoardCategoryBean>();
		boardListBeans = new ArrayList<BoardListBean>();
		myBoardBeans = new ArrayList<MyBoardBean>();

	}

	@Override
	protected void setListener() {
		findViewById(R.id.topbar_iv_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// 我的关注界面
		ll_community_myfocus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marks the right pane as showing followed boards and hides it until getMyData's
				// reply shows it again. It also clears the category highlight with -1 and styles
				// the header as selected (white background, opaque blue text 0xff20adfd, underline
				// shown).
				isMyFocus = true;
				lv_board_name.setVisibility(View.GONE);
				boardCategoryNameAdapter.setSelectedPosition(-1);
				boardCategoryNameAdapter.notifyDataSetInvalidated();
				tv_community_myfocus.setBackgroundResource(R.color.white);
				tv_community_myfocus.setTextColor(0xff20adfd);
				line_community_myfocus.setVisibility(View.VISIBLE);
				getMyData();
			}
		});
		focuslistener = new FocusListListener() {

			@Override
			public void show(BoardListBean boardListBean) {
			}
		};

		listener = new ShowBoardListListener() {

			@Override
			public void show(List<BoardListBean> mboardListBeans,
					int position, int mboardCategoryId) {
				// Called with a category's boards. The flag and header styling switch to category
				// mode, a fresh SelectBoardAdapter replaces whatever the right pane showed, and
				// that category is highlighted.
				isMyFocus = false;
				tv_community_myfocus.setBackgroundResource(R.color.bg_board_category_name);
				tv_community_myfocus.setTextColor(Color.BLACK);
				line_community_myfocus.setVisibility(View.GONE);
				boardListBeans = new ArrayList<BoardListBean>();
				boardListBeans = mboardListBeans;
				boardCategoryId = mboardCategoryId;
				boardCategoryPosition = position;
				selectboardAdapter = new SelectBoardAdapter(context,
						boardListBeans, focuslistener, boardCategoryId);
				lv_board_name.setAdapter(selectboardAdapter);
				boardCategoryNameAdapter
						.setSelectedPosition(boardCategoryPosition);
				boardCategoryNameAdapter.notifyDataSetInvalidated();
			}
		};
		lv_board_category_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position here includes the header, so the first category arrives as 1.
				boardCategoryNameAdapter.setSelectedPosition(position);
				boardCategoryNameAdapter.notifyDataSetInvalidated();
			}
		});
		lv_board_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads whichever list currently backs the right pane; the position indexes it
				// directly because that list has no header. An id of 12 becomes the string "12".
				if (isMyFocus) {
					boardId = myBoardBeans.get(position).getId() + "";
					boardName = myBoardBeans.get(position).getTitle();
				} else {
					boardId = boardListBeans.get(position).getBoard_id() + "";
					boardName = boardListBeans.get(position).getBoard_name();
				}
				Intent mIntent = new Intent();
				mIntent.putExtra("boardId", boardId);
				mIntent.putExtra("boardName", boardName);
				// Uses result code 4 with extras boardId and boardName, so the caller must match
				// both the code and the extra keys.
				setResult(4, mIntent);
				finish();
			}
		});

	}

	@Override
	protected void processLogic() {
		getData();
	}

	public void getData() {
		RestClient.get(UrlUtil.getCommunityUrl(),
				context, new ResponseListener(context, pb) {

					@Override
					public void success(int statusCode, Header[] headers,
							JSONObject result) {
						try {
							// getString throws JSONException when the reply has no "list" key. The
							// exception is caught below and only printed, which leaves the screen
							// without categories.
							String listString = result.getString("list");
							boardCategoryBeans = JSON.parseArray(listString,
									BoardCategoryBean.class);
							// With no categories, nothing is bound and getMyData is not called, so
							// the right pane stays empty.
							if (boardCategoryBeans.size() == 0) {
								ToastUtils.show(context, "没有更多数据！");
							} else {
								boardCategoryNameAdapter = new BoardCategoryNameAdapter(
										context, boardCategoryBeans, listener);
								lv_board_category_name
										.setAdapter(boardCategoryNameAdapter);
								// -1 leaves every category unhighlighted, since the header shows
								// the default followed-boards view.
								boardCategoryNameAdapter.setSelectedPosition(-1);
								boardCategoryNameAdapter.notifyDataSetInvalidated();
								tv_community_myfocus
										.setBackgroundResource(R.color.white);
								tv_community_myfocus.setTextColor(0xff20adfd);
								line_community_myfocus
										.setVisibility(View.VISIBLE);
								// 加载用户关注的板块信息
								getMyData();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Delegates to the base failure handling but catches any exception it
						// throws, so the exception is printed instead of propagating.
						try {
							super.onFailure(statusCode, headers, responseBody,
									error);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	public void getMyData() {
		// Credentials are read fresh on every call, so a changed token is picked up the next time
		// this runs.
		uid = PreferenceUtil.getString("uid");
		token = PreferenceUtil.getString("token");
		secret = PreferenceUtil.getString("secret");
		RestClient.get(
				UrlUtil.getMyfocustUrl(token, secret), context,
				new ResponseListener(context, pb) {

					@Override
					public void success(int statusCode, Header[] headers,
							JSONObject result) {
						// Shown on every success, including the JSONException path, because it
						// runs before parsing.
						lv_board_name.setVisibility(View.VISIBLE);
						try {
							String myBoardString = result
									.getString("myfavoriteforum");
							myBoardBeans = JSON.parseArray(myBoardString,
									MyBoardBean.class);
							myBoardListAdapter = new MySelectBoardAdapter(
									context, myBoardBeans);
							// The followed boards replace a category's boards even when there are
							// none, since a click then reads myBoardBeans.
							lv_board_name.setAdapter(myBoardListAdapter);
							if (myBoardBeans.size() == 0) {
								ToastUtils.show(context, "您没有关注的板块！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}
}
