/*
 * Shows the newest circle posts in a list with pull-to-refresh, through an adapter that can ask
 * for a reload. The first view, a header pull and the adapter's refresh all call getData, which
 * always asks for page 1 sorted by new, replaces activeListBeans and binds a new adapter. A footer
 * pull advances page and calls addData, which asks for that page, appends to the same list and
 * notifies the adapter. page, isShowPb and the list are shared by these paths, and each request
 * stops its own spinner in onFinish.
 */
package com.galnerex.linda.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.galnerex.linda.R;
import com.galnerex.linda.adapter.CircleNewestAdapter;
import com.galnerex.linda.bean.ActiveListBean;
import com.galnerex.linda.net.ResponseListener;
import com.galnerex.linda.net.RestClient;
import com.galnerex.linda.utils.PreferenceUtil;
import com.galnerex.linda.utils.ToastUtils;
import com.galnerex.linda.utils.UrlUtil;
import com.galnerex.linda.utils.UtilListener;
import com.galnerex.linda.widget.MyLinearLayout;
import com.galnerex.linda.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleNewestFragment extends Fragment implements
		PullToRefreshView.OnRefreshListener {
	private ListView lv_circle_newest;
	private CircleNewestAdapter circleNewestAdapter;
	private Context context;
	private MyLinearLayout pb;
	PullToRefreshView pulltorefreshview;
	private List<ActiveListBean> activeListBeans = new ArrayList<ActiveListBean>();
	private LinearLayout no_content_show;
	/**
	 * The 1-based page of the last addData request. getData always sends 1, so onHeaderRefresh and
	 * the adapter's refresh reset page to 1, which keeps the next footer pull at page 2.
	 */
	int page = 1;
	int pageSize = 10;
	private UtilListener utilListener;
	/**
	 * Set to false by the first pull and never set back. After that, onStart hides pb for every
	 * request, including the adapter-triggered reloads.
	 */
	private boolean isShowPb = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		View view = inflater.inflate(R.layout.fragment_circle_newest, null);
		pb = (MyLinearLayout) view.findViewById(R.id.pb);
		lv_circle_newest = (ListView) view.findViewById(R.id.lv_circle_newest);
		pulltorefreshview = (PullToRefreshView) view
				.findViewById(R.id.pulltorefreshview);
		no_content_show = (LinearLayout) view
				.findViewById(R.id.no_content_show);

		pulltorefreshview.setOnRefreshListener(this);
		// lets the adapter trigger a reload of the list from page 1
		utilListener = new UtilListener() {

			@Override
			public void refresh() {
				page = 1;
				getData();
			}
		};
		circleNewestAdapter = new CircleNewestAdapter(context, activeListBeans, utilListener);
		lv_circle_newest.setAdapter(circleNewestAdapter);
		getData();
		return view;
	}

	public void getData() {
		RestClient.get(UrlUtil.getCircleNewest(
				PreferenceUtil.getString("token"),
				PreferenceUtil.getString("secret"), 1 + "", "new"), context,
				new ResponseListener(context, pb) {
					public void onFinish() {
						super.onFinish();
						pulltorefreshview.onHeaderRefreshComplete();
					}

					@Override
					public void onStart() {
						super.onStart();
						if (!isShowPb) {
							pb.setVisibility(View.GONE);
						}
					}

					public void success(int statusCode, Header[] headers,
							JSONObject result) {
						try {

							// Clearing empties the list the previous adapter shows. The field then
							// points at the freshly parsed list, so later addData calls append to
							// the list the new adapter wraps.
							activeListBeans.clear();
							String listString = result.getString("list");
							activeListBeans = JSON.parseArray(listString,
									ActiveListBean.class);
							if (activeListBeans.size() == 0) {
								ToastUtils.show(context, "没有更多数据！");
								no_content_show.setVisibility(View.VISIBLE);
							} else {
								no_content_show.setVisibility(View.GONE);
							}
							// Each first-page load makes a new adapter carrying utilListener.
							// Until one loads, addData uses the one onCreateView made.
							circleNewestAdapter = new CircleNewestAdapter(
									context, activeListBeans, utilListener);
							lv_circle_newest.setAdapter(circleNewestAdapter);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	void addData() {
		RestClient.get(UrlUtil.getCircleNewest(
				PreferenceUtil.getString("token"),
				PreferenceUtil.getString("secret"), page + "", "new"), context,
				new ResponseListener(context, pb) {
					public void onFinish() {
						super.onFinish();
						pulltorefreshview.onFooterRefreshComplete();
					}

					@Override
					public void onStart() {
						super.onStart();
						if (!isShowPb) {
							pb.setVisibility(View.GONE);
						}
					}

					public void success(int statusCode, Header[] headers,
							JSONObject result) {
						try {
							String listString = result.getString("list");
							activeListBeans.addAll(JSON.parseArray(listString,
									ActiveListBean.class));
							// The list is parsed again only to count it. An empty page adds
							// nothing and shows only the no-more-data toast; the empty view is
							// changed only by getData.
							if (JSON.parseArray(listString,
									ActiveListBean.class).size() == 0) {
								ToastUtils.show(context, "没有更多数据！");
							}
							circleNewestAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void failed(int statusCode, Header[] headers, Exception e) {
						// Undoes the advance from onFooterRefresh, never going below 1. A failed
						// page 4 leaves page at 3, so the next footer pull asks for page 4 again.
						if (page > 1) {
							page = page - 1;
						}
						super.failed(statusCode, headers, e);
					}
				});
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		isShowPb = false;
		page = 1;
		getData();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		isShowPb = false;
		// Once a page is shown, page advances before the request; it stays advanced if the request
		// returns nothing, and a failed request takes it back. Until then page 1 is asked again.
		if (!activeListBeans.isEmpty()) {
			page = page + 1;
		}
		addData();
	}
}
