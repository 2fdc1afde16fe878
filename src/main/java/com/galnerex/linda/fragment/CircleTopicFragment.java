/*
 * Shows a server-supplied list of topic categories in a ListView inside a PullToRefreshView, and
 * opens CommunityListActivity filtered to the tapped category. onCreateView wires the views and
 * starts the first load through getData. Pulling down resets page to 1 and calls getData again,
 * while a footer refresh increments page and calls addData. getData replaces circleTopicsBeans and
 * builds a new adapter around it; addData appends to that same list and notifies the existing
 * adapter, so addData needs an earlier successful getData.
 */
package com.galnerex.linda.fragment;

import android.app.Activity;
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

import com.alibaba.fastjson.JSONArray;
import com.galnerex.linda.R;
import com.galnerex.linda.activiy.CommunityListActivity;
import com.galnerex.linda.adapter.CircleTopicsAdapter;
import com.galnerex.linda.bean.CircleTopicsBean;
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

public class CircleTopicFragment extends Fragment implements PullToRefreshView.OnRefreshListener {
	private Context context;
	PullToRefreshView pulltorefreshview;
	/**
	 * Page counter for addData. onHeaderRefresh resets it to 1 and onFooterRefresh increments it
	 * before requesting, so the first footer refresh asks for page 2.
	 */
	int page = 1;
	int pageSize = 10;
	private LinearLayout no_content_show;
	private ListView lv_circle_topic;
	private CircleTopicsAdapter circleTopicsAdapter;
	private List<CircleTopicsBean> circleTopicsBeans = new ArrayList<CircleTopicsBean>();
	private MyLinearLayout pb;
	private boolean isShowPb = true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		context = getActivity();
		View view = inflater.inflate(R.layout.fragment_circle_topic,null);
		pb = (MyLinearLayout) view.findViewById(R.id.pb);
		lv_circle_topic = (ListView) view.findViewById(R.id.lv_circle_topic);
		lv_circle_topic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

					Intent intent = new Intent(context,
							CommunityListActivity.class);
					intent.putExtra("filterType", "typeid");
					// Rows map one-to-one to circleTopicsBeans because no header view is added.
					// The field is read at click time, so it sees whatever list the latest getData
					// or addData left.
					intent.putExtra("filterId",circleTopicsBeans.get(position).getClassificationType_id());
					intent.putExtra("boardId", "78");
					intent.putExtra("boardName", circleTopicsBeans.get(position).getClassificationType_name());
					intent.putExtra("sortby", "new");
					intent.putExtra("isfocus", "2");
					intent.putExtra("from", 2);
					intent.putExtra("isfrommyfocus", 0);
					intent.putExtra("currentitem", 2);
					((Activity) context).startActivityForResult(intent, 300);
			}

		});
		pulltorefreshview = (PullToRefreshView) view.findViewById(R.id.pulltorefreshview);
		no_content_show = (LinearLayout) view.findViewById(R.id.no_content_show);
		pulltorefreshview.setOnRefreshListener(this);
		pulltorefreshview.setEnablePullLoadMoreDataStatus(false);
		getData();

		return view;
	}

	private void getData(){
		// Always requests page "1" with pageSize rows, whatever the page field holds, so the
		// initial load and every header refresh fetch the same first page.
		RestClient.get(
				UrlUtil.getCircleTopics("1", pageSize + ""),
				context,
				new ResponseListener(context,pb){

					@Override
					public void success(int arg0, Header[] arg1,
										JSONObject result) {
						String listString;
						try {
							listString = result.getString("classlist");

							// The list is replaced rather than cleared, which is why a new adapter
							// is built below. An empty array shows a toast and the no_content_show
							// placeholder.
							circleTopicsBeans = JSONArray.parseArray(
									listString, CircleTopicsBean.class);

							if (circleTopicsBeans.size() == 0) {
								ToastUtils.show(context, "没有更多数据！");

								no_content_show
										.setVisibility(View.VISIBLE);
							} else {
								no_content_show.setVisibility(View.GONE);
							}
								circleTopicsAdapter = new CircleTopicsAdapter(
										context, circleTopicsBeans);
								lv_circle_topic.setAdapter(circleTopicsAdapter);
						} catch (JSONException e) {
							// A missing "classlist" key lands here: the stack trace is printed,
							// and the list and adapter keep their previous state.
							e.printStackTrace();
						}
					}
					@Override
					public void onStart() {
						super.onStart();
						if (!isShowPb) {
							pb.setVisibility(View.GONE);
						}
					}

					public void onFinish() {
						super.onFinish();
						// Ends the header refresh animation begun by onHeaderRefresh.
						pulltorefreshview.onHeaderRefreshComplete();
					}
				}
		);
	}
	private void addData() {

		RestClient.get(
				UrlUtil.getCircleTopics(page + "", pageSize + ""),
				context,
				new ResponseListener(context,pb) {

					@Override

					public void success(int arg0, Header[] arg1,

										JSONObject result) {

						String listString;
						try {
							listString = result.getString("classlist");

							// Appends the parsed page to the list the current adapter wraps, so
							// notifyDataSetChanged is enough. The size check counts the whole
							// list, so the toast fires only if it is still empty after appending.
							circleTopicsBeans.addAll(JSONArray.parseArray(listString,CircleTopicsBean.class));
							if (circleTopicsBeans.size() == 0) {
								ToastUtils.show(context, "没有更多数据！");
							}
							circleTopicsAdapter.notifyDataSetChanged();

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override

					public void onStart() {

						super.onStart();
						if (!isShowPb) {
							pb.setVisibility(View.GONE);
						}
					}

					public void onFinish() {

						super.onFinish();
						pulltorefreshview.onFooterRefreshComplete();

					}

				});

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Set to false before the request so the listener's onStart hides the progress view during
		// pulls, leaving the pull header or footer as the only feedback.
		isShowPb = false;
		page = 1;
		getData();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		isShowPb = false;
		page++;
		addData();
	}
}
