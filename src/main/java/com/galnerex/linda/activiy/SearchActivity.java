/*
 * Runs the post search screen: an empty search box shows the saved keyword history, and a search
 * shows paged results from the server. The search button saves the keyword into a single
 * preference string, joined by DEVIDE_STRING and newest first, then calls getData. The history
 * adapter calls searchListener back either to delete an entry or to run it again. Pull-down and
 * pull-up change the shared page counter before calling getData, and the response handler steps it
 * back when a later page fails or comes back empty.
 */
package com.galnerex.linda.activiy;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galnerex.linda.BaseActivity;
import com.galnerex.linda.R;
import com.galnerex.linda.adapter.SearchAdapter;
import com.galnerex.linda.adapter.SearchStringAdapter;
import com.galnerex.linda.bean.CommunityListBean;
import com.galnerex.linda.net.ResponseListener;
import com.galnerex.linda.net.RestClient;
import com.galnerex.linda.utils.PreferenceUtil;
import com.galnerex.linda.utils.SearchListener;
import com.galnerex.linda.utils.ToastUtils;
import com.galnerex.linda.utils.UrlUtil;
import com.galnerex.linda.widget.MyLinearLayout;
import com.galnerex.linda.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseActivity implements PullToRefreshView.OnRefreshListener {

	private Button btn_search;
	private EditText tv_search;

	private ListView lv_search;
	private ListView lv_search_key;

	private TextView topbar_tv_title;
	private ImageView topbar_iv_left;
	private SearchAdapter searchAdapter;
	private List<CommunityListBean> communityListBeans = new ArrayList<CommunityListBean>();
	private LinearLayout no_content_show;
	private String[] searchKeyString;
	private TextView tv_delete_search;
	private List<String> searchKeyList = new ArrayList<String>();
	/**
	 * Five characters long, which is why the joined history string is cut with substring(5) to
	 * drop the leading separator. It is also used as the split pattern, and it contains no regex
	 * metacharacters.
	 */
	private static String DEVIDE_STRING = "jiker";
	private SearchStringAdapter searchStringAdapter;
	private SearchListener searchListener;

	private List<String> searchKeyListsHelper = new ArrayList<String>();
	private Button btn_search_cancle;
	PullToRefreshView pulltorefreshview;

	/**
	 * Page numbers start at 1. Both values are sent to the server as strings.
	 */
	private int pageSize = 10;
	private int page = 1;
	private MyLinearLayout pb;

	/**
	 * Left empty because every view here gets its own listener in setListener.
	 */
	@Override
	public void onClick(View v) {

	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_serch);
	}

	@Override
	protected void findViewById() {
		tv_search = (EditText) findViewById(R.id.tv_search);
		btn_search = (Button) findViewById(R.id.btn_search);
		lv_search = (ListView) findViewById(R.id.lv_search_result);
		lv_search_key = (ListView) findViewById(R.id.lv_search_key);
		topbar_tv_title = (TextView) findViewById(R.id.topbar_tv_title);
		topbar_iv_left = (ImageView) findViewById(R.id.topbar_iv_left);
		no_content_show = (LinearLayout) findViewById(R.id.no_content_show);
		btn_search_cancle = (Button) findViewById(R.id.btn_search_cancle);
		tv_delete_search = (TextView) findViewById(R.id.tv_delete_search);
		pulltorefreshview = (PullToRefreshView) findViewById(R.id.pulltorefreshview);
		pb = (MyLinearLayout) findViewById(R.id.pb);

	}

	@Override
	protected void setListener() {
		pulltorefreshview.setOnRefreshListener(this);

		// 点击删除搜索历史
		tv_delete_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 清空SharedPrefrence 同时清空本地
				PreferenceUtil.putString("search_key", "");
				// The keyword list is replaced rather than cleared, because it may be the
				// fixed-size list returned by Arrays.asList.
				lv_search_key.setVisibility(View.GONE);
				tv_delete_search.setVisibility(View.GONE);
				searchKeyList = new ArrayList<String>();
			}

		});
		searchListener = new SearchListener() {
			@Override
			public void search(String searchString, int position, int isDelete) {
				// A non-zero isDelete removes the entry at position. A zero isDelete runs
				// searchString as a new search, and that keyword is not written to history again.
				if (0 != isDelete) {
					// 非0 进行删除历史记录操作
					searchKeyListsHelper = searchKeyList;
					searchKeyList = new ArrayList<String>();
					for (int i = 0; i < position; i++) {
						searchKeyList.add(searchKeyListsHelper.get(i));
					}
					for (int j = (position + 1); j < searchKeyListsHelper
							.size(); j++) {
						searchKeyList.add(searchKeyListsHelper.get(j));
					}
					String afterDelete = "";
					if (searchKeyList.size() != 0) {
						for (int i = 0; i < searchKeyList.size(); i++) {
							// Each entry gets the separator in front of it: [a, c] gives
							// "jikerajikerc", and substring(5) then stores "ajikerc".
							afterDelete += DEVIDE_STRING + searchKeyList.get(i);
						}
						PreferenceUtil.putString("search_key",
								afterDelete.substring(5));
						lv_search_key.setVisibility(View.VISIBLE);
						tv_delete_search.setVisibility(View.VISIBLE);
					} else {
						PreferenceUtil.putString("search_key", "");
						lv_search_key.setVisibility(View.GONE);
						tv_delete_search.setVisibility(View.GONE);
					}

					searchStringAdapter = new SearchStringAdapter(context,
							searchKeyList, searchListener);
					lv_search_key.setAdapter(searchStringAdapter);
				} else {

					// setText fires afterTextChanged, which shows the cancel button because the
					// text is not empty.
					tv_search.setText(searchString);
					// 新的搜索从第一页开始
					page = 1;
					// 搜索，检查搜索的
					getData();
				}
			}
		};
		btn_search_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires afterTextChanged, which hides the results and shows the
				// history again.
				tv_search.setText("");
			}

		});
		tv_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty box switches from the results view to the history view and reloads the
				// history from preferences.
				if ("".equals(tv_search.getText().toString())) {
					pulltorefreshview.setVisibility(View.GONE);
					lv_search_key.setVisibility(View.VISIBLE);
					tv_delete_search.setVisibility(View.VISIBLE);
					// 1.取出SPF数据
					String searchString = PreferenceUtil.getString("search_key");

					// Splitting an empty string gives [""], so an empty history is detected by an
					// empty first element rather than by the array length.
					searchKeyString = searchString.split(DEVIDE_STRING);
					searchKeyList = new ArrayList<String>();
					searchKeyList = Arrays.asList(searchKeyString);
					// 2.显示
					searchStringAdapter = new SearchStringAdapter(context,
							searchKeyList, searchListener);
					lv_search_key.setAdapter(searchStringAdapter);
					// 无历史记录时不显示（同processLogic）
					if ("".equals(searchKeyString[0])) {
						lv_search_key.setVisibility(View.GONE);
						tv_delete_search.setVisibility(View.GONE);
					}

					btn_search_cancle.setVisibility(View.GONE);
				} else {
					btn_search_cancle.setVisibility(View.VISIBLE);
				}
			}
		});
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 进行判空，如果为空
				if ("".equals(tv_search.getText().toString())) {
					ToastUtils.show(context, "请输入搜索内容！");
				} else {
					// 非空，进行操作
					// 1.取出SP文件中的search key
					if (!"".equals(PreferenceUtil.getString("search_key"))) {
						String searchString = PreferenceUtil
								.getString("search_key");
						searchKeyString = searchString.split(DEVIDE_STRING);
						// 保存本次关键字到SP 如果不重合就进行关键字的保存，重合就不操作
						if (!Arrays.asList(searchKeyString).contains(
								tv_search.getText().toString())) {
							searchString = tv_search.getText().toString()
									+ DEVIDE_STRING + searchString;
						}
						PreferenceUtil.putString("search_key", searchString);
					} else {
						// 直接保存里面进入
						PreferenceUtil.putString("search_key", tv_search
								.getText().toString());
					}
					// Old results are cleared from the list before the request so they stop
					// showing while the new search runs.
					communityListBeans.clear();
					searchAdapter = new SearchAdapter(context,
							communityListBeans);
					lv_search.setAdapter(searchAdapter);
					// 新的搜索从第一页开始
					page = 1;
					// 搜索，检查搜索的
					getData();

				}
			}
		});
		topbar_iv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchActivity.this.finish();
			}
		});
	}

	@Override
	protected void processLogic() {
		// This reads searchListener, so setListener must have run first or the history adapter
		// gets null.
		topbar_tv_title.setText("帖子搜索");
		topbar_tv_title.setTextColor(Color.WHITE);
		if ("".equals(tv_search.getText().toString())) {
			pulltorefreshview.setVisibility(View.GONE);
			lv_search_key.setVisibility(View.VISIBLE);
			tv_delete_search.setVisibility(View.VISIBLE);
			// 1.取出SPF数据
			String searchString = PreferenceUtil.getString("search_key");

			searchKeyString = searchString.split(DEVIDE_STRING);
			// 2.判断数据是否为空
			if (!"".equals(searchKeyString[0])) {
				lv_search_key.setVisibility(View.VISIBLE);

				searchKeyList = new ArrayList<String>();
				searchKeyList = Arrays.asList(searchKeyString);
				// 3.显示
				searchStringAdapter = new SearchStringAdapter(context,
						searchKeyList, searchListener);
				lv_search_key.setAdapter(searchStringAdapter);
			} else {
				lv_search_key.setVisibility(View.GONE);
				tv_delete_search.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Hides the history and the keyboard, then requests page number page of pageSize results for
	 * the current box text. The response handler updates communityListBeans and may step page
	 * back.
	 */
	private void getData() {

		lv_search_key.setVisibility(View.GONE);
		pulltorefreshview.setVisibility(View.VISIBLE);
		tv_delete_search.setVisibility(View.GONE);
		String searchKey = tv_search.getText().toString();
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(tv_search.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		RestClient.get(UrlUtil.getSearchResulttUrl(pageSize + "", page + "",
				searchKey), context, new ResponseListener(context, pb) {

			@Override
			public void onFinish() {
				// Both the header and footer refresh animations are ended, because the handler
				// does not track which pull started the request.
				super.onFinish();
				pulltorefreshview.onHeaderRefreshComplete();
				pulltorefreshview.onFooterRefreshComplete();
			}

			@Override
			public void failed(int statusCode, Header[] headers, Exception e) {
				// A failed later page is asked for again by the next pull-up.
				if (page > 1) {
					page--;
				}
				super.failed(statusCode, headers, e);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Any exception thrown by the base failure handling is caught and printed here, so
				// it does not propagate.
				try {
					super.onFailure(statusCode, headers, responseBody, error);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void success(int statusCode, Header[] headers,
					JSONObject result) {
				try {
					// Throws JSONException when the response has no "list" field; the catch only
					// prints it and leaves the shown results unchanged.
					String listString = result.getString("list");
					// Page 1 replaces the results and later pages append to them. The adapter is
					// recreated below because page 1 swaps in a new list object, also when it is empty.
					if (page == 1) {
						communityListBeans = JSON.parseArray(listString,
								CommunityListBean.class);
					} else {
						communityListBeans.addAll(JSON.parseArray(listString,
								CommunityListBean.class));
					}

					// An empty later page is reported as no more data and asked for again by the next
					// pull-up; an empty first page as no match.
					if (page > 1 && JSON.parseArray(listString, CommunityListBean.class)
							.size() == 0) {
						page--;
						ToastUtils.show(context, "没有更多数据");
					} else {
						if (communityListBeans.size() == 0) {
							ToastUtils.show(context, "没有搜到相关内容");
						}
						searchAdapter = new SearchAdapter(context,
								communityListBeans);
						lv_search.setAdapter(searchAdapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		page = 1;
		getData();

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The page is advanced before the request, so getData loads the next page; a failed or
		// empty page steps it back.
		page++;
		getData();

	}
}
