/*
 * Lists, page by page, the topics the user replied to, using the "reply" request type; pull-down
 * reloads from page 1 and pull-up asks for the next page. The refresh listener and getCardInfo
 * share page and hasMore. A pull-up bumps page, then getCardInfo either undoes the bump, when the
 * previous reply reported no next page, or sends the request. The request's callbacks fill or
 * extend list and undo the bump on error. A row tap opens InvitationActivity for the topic id
 * stored in that row.
 */
package com.galnerex.linda.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.galnerex.linda.R;
import com.galnerex.linda.activiy.InvitationActivity;
import com.galnerex.linda.adapter.CardAdapter;
import com.galnerex.linda.bean.MyCardbean;
import com.galnerex.linda.net.ResponseListener;
import com.galnerex.linda.net.RestClient;
import com.galnerex.linda.utils.ToastUtils;
import com.galnerex.linda.utils.UrlUtil;
import com.galnerex.linda.widget.MyLinearLayout;
import com.galnerex.linda.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCardReplyFragment extends Fragment {
	private PullToRefreshView pull_refreash;
	private LinearLayout no_result;
	private ListView listview;
	private List<MyCardbean> list = new ArrayList<MyCardbean>();
	private CardAdapter adapter ;
	private MyLinearLayout pb;
	private Context context;
	/**
	 * Holds has_next from the latest reply; it is false before any reply and is ignored while page
	 * is 1.
	 */
	private boolean hasMore;
	private int page = 1;
	public static MyCardReplyFragment newInstance(int position) {
		MyCardReplyFragment f = new MyCardReplyFragment();
		Bundle args = new Bundle();
		f.setArguments(args);
		return f;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mycard, null);
		context = getActivity();
		no_result = (LinearLayout) view.findViewById(R.id.no_result);
		listview = (ListView) view.findViewById(R.id.listview);
		pull_refreash = (PullToRefreshView) view.findViewById(R.id.pull_refreash);
		pb = (MyLinearLayout) view.findViewById(R.id.pb);
		pull_refreash.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				page = 1;
				getCardInfo("reply");
			}

			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// The increment happens before fetching, once a page is shown (until then page 1 is
				// asked again). getCardInfo undoes it when there are no more pages or on failure.
				if (!list.isEmpty()) {
					page++;
				}
				getCardInfo("reply");
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(context, InvitationActivity.class);
				intent.putExtra("id", list.get(arg2).getTopic_id());
				startActivity(intent);
			}
		});
		getCardInfo("reply");
		return view;
	}


	/**
	 * 获取回复过的帖子列表
	 */
	public void getCardInfo(String type) {
		// Trace: with has_next 0 on page 1, a pull-up makes page 2, and this branch brings it back
		// to 1 and shows a toast without contacting the server.
		if (page > 1 && !hasMore) {
			page--;
			ToastUtils.show(getActivity(), "无更多数据");
			pull_refreash.onHeaderRefreshComplete();
			pull_refreash.onFooterRefreshComplete();
		} else {
			// Raised before the request, so that a failure, which never clears it, still lets the
			// next pull-up try again.
			hasMore = true;
			RestClient.get(UrlUtil.getCardInfo(page + "", type), context,
					new ResponseListener(context, pb) {
						@Override
						public void success(int arg0, Header[] arg1,
								JSONObject result) {
							try {
								List<MyCardbean> resultList = JSON.parseArray(
										result.getString("list"),
										MyCardbean.class);
								hasMore = result.getInt("has_next") == 1;
								// Page 1 replaces every row, so a pull-down discards pages loaded
								// earlier. If page 1 is empty, the list view is hidden and
								// no_result is shown.
								if (page == 1) {
									if (resultList == null || resultList.isEmpty()) {
										pull_refreash.setVisibility(View.GONE);
										no_result.setVisibility(View.VISIBLE);
									} else {
										no_result.setVisibility(View.GONE);
										pull_refreash
												.setVisibility(View.VISIBLE);
										list.clear();
										list.addAll(resultList);
										if (adapter == null) {
											adapter = new CardAdapter(
													context, list);
											listview.setAdapter(adapter);
										} else {
											adapter.notifyDataSetChanged();
										}
									}
								} else {
									// adapter cannot be null here: page rises above 1 only when
									// list is non-empty, and list first gets rows in the page-1
									// branch, which creates the adapter.
									if (resultList != null
											&& !resultList.isEmpty()) {
										list.addAll(resultList);
										adapter.notifyDataSetChanged();
									}
								}
								pb.setVisibility(View.GONE);
								pull_refreash.onHeaderRefreshComplete();
								pull_refreash.onFooterRefreshComplete();
							} catch (JSONException e) {
								// A missing "list" or "has_next" lands here; undoing the page bump
								// makes the next pull-up retry that page.
								if (page > 1) {
									page--;
								}
								pull_refreash.onHeaderRefreshComplete();
								pull_refreash.onFooterRefreshComplete();
								e.printStackTrace();
							}
						}

						@Override
						public void failed(int arg0, Header[] arg1,
								Exception arg2) {
							// A failed request undoes the bump too, and stops both refresh
							// indicators before passing on to ResponseListener.
							if (page > 1) {
								page--;
							}
							pull_refreash.onHeaderRefreshComplete();
							pull_refreash.onFooterRefreshComplete();
							super.failed(arg0, arg1, arg2);
						}
					});
		}
	}

}
