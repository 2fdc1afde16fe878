/*
 * Shows the discovery screen, where four entry rows and a top-bar button open other screens and a
 * list below is filled from a GET request. onCreateView inflates the layout, wires one shared
 * click listener and calls getData. getData runs again on each pull-down, and its callback closes
 * the header refresh when it finishes. Pull-up loading is switched off, so onFooterRefresh only
 * closes the footer. The click listener reads uid, token and secret from preferences on every
 * click, but only uid decides where the nearby-users row leads.
 */
package com.galnerex.linda.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.galnerex.linda.R;
import com.galnerex.linda.activiy.LoginActivity;
import com.galnerex.linda.activiy.MipcaActivityCapture;
import com.galnerex.linda.activiy.SearchActivity;
import com.galnerex.linda.activiy.SurroundingPostActivity;
import com.galnerex.linda.activiy.SurroundingUsersActivity;
import com.galnerex.linda.adapter.FindAdpter;
import com.galnerex.linda.bean.FindBean;
import com.galnerex.linda.net.ResponseListener;
import com.galnerex.linda.net.RestClient;
import com.galnerex.linda.utils.PreferenceUtil;
import com.galnerex.linda.utils.UrlUtil;
import com.galnerex.linda.widget.ListViewForScrollView;
import com.galnerex.linda.widget.MyLinearLayout;
import com.galnerex.linda.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FindFragment extends Fragment implements PullToRefreshView.OnRefreshListener {
	private LinearLayout ll_find_saoyisao, ll_find_yaoyiyao, ll_find_fujinren,
			ll_find_fujintie;
	private ListViewForScrollView lv_find;
	private List<FindBean> findBeans = new ArrayList<FindBean>();
	private FindAdpter findAdpter;
	/**
	 * Request code for the scan screen. Because startActivityForResult is called on getActivity(),
	 * the result goes to the hosting activity and not to this fragment.
	 */
	private static final int RCODE_VIEW = 1;
	/**
	 * Progress view that getData hands to ResponseListener, so the request can show and hide it.
	 */
	private MyLinearLayout pb;
	private PullToRefreshView pulltorefreshview;
	private Context context;
	private Button topbar_iv_right;
	private String uid, token, secret;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_find, null);
		context = getActivity();
		topbar_iv_right = (Button) view.findViewById(R.id.topbar_iv_right);
		pulltorefreshview = (PullToRefreshView) view
				.findViewById(R.id.pulltorefreshview);
		// With pull-up disabled, only the header gesture starts a reload through this listener.
		pulltorefreshview.setEnablePullLoadMoreDataStatus(false);
		pulltorefreshview.setOnRefreshListener(this);
		pb = (MyLinearLayout) view.findViewById(R.id.pb);
		ll_find_saoyisao = (LinearLayout) view
				.findViewById(R.id.ll_find_saoyisao);
		ll_find_yaoyiyao = (LinearLayout) view
				.findViewById(R.id.ll_find_yaoyiyao);
		ll_find_fujinren = (LinearLayout) view
				.findViewById(R.id.ll_find_fujinren);
		ll_find_fujintie = (LinearLayout) view
				.findViewById(R.id.ll_find_fujintie);
		lv_find = (ListViewForScrollView) view.findViewById(R.id.lv_find);

		ll_find_saoyisao.setOnClickListener(listener);
		ll_find_yaoyiyao.setOnClickListener(listener);
		ll_find_fujinren.setOnClickListener(listener);
		ll_find_fujintie.setOnClickListener(listener);
		topbar_iv_right.setOnClickListener(listener);

		// Runs each time the view is created, so returning to a rebuilt view fetches the list
		// again.
		getData();
		return view;
	}

	/**
	 * 监听
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Read again on every click, so a login made since the previous click is picked up at
			// once.
			uid = PreferenceUtil.getString("uid");
			token = PreferenceUtil.getString("token");
			secret = PreferenceUtil.getString("secret");
			switch (v.getId()) {
			
			case R.id.topbar_iv_right:
				
				Intent intentss=new Intent(getActivity(), SearchActivity.class);
				startActivity(intentss);
			
				break;
			case R.id.ll_find_saoyisao:
				Intent intent = new Intent(context, MipcaActivityCapture.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				getActivity().startActivityForResult(intent, RCODE_VIEW);

				break;
			case R.id.ll_find_fujinren:
				// An empty uid is treated as signed out. In that case login opens with request
				// code 300 and "from" 4 instead of the nearby-users screen.
				if ("".equals(uid)) {
					Intent intent2 = new Intent(getActivity(),LoginActivity.class);
					intent2.putExtra("from", 4);
					getActivity().startActivityForResult(intent2, 300);
				} else {
					Intent intent2 = new Intent(getActivity(),SurroundingUsersActivity.class);
					intent2.putExtra("from", 4);
					getActivity().startActivity(intent2);

				}

				break;
			case R.id.ll_find_fujintie:
				
	
				
				// Nearby posts open with no uid check, unlike the nearby-users row above.
				Intent intent1 = new Intent(getActivity(),SurroundingPostActivity.class);
				intent1.putExtra("from", 4);	
				getActivity().startActivity(intent1);
				break;
			default:
				break;
			}

		}
	};

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		getData();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// There is nothing to load from the footer, so this only closes the footer state if it was
		// ever entered.
		pulltorefreshview.onFooterRefreshComplete();
	}

	/**
	 * 获取发现信息
	 */
	private void getData() {
		// Every call requests the full list again and no page parameter is sent, so a refresh
		// replaces the rows and never appends to them.
		RestClient.get(UrlUtil.getFinds(), context, new ResponseListener(
				context, pb) {

			@Override
			public void onFinish() {
				super.onFinish();
				// Ends the header spinner that a pull-down started, after the parent's own finish
				// handling.
				pulltorefreshview.onHeaderRefreshComplete();
			}

			@Override
			public void success(int arg0, Header[] arg1, JSONObject result) {
				try {
					String listString = result.getString("list");
					// findBeans is replaced by the parsed list. When the list is empty, no new
					// adapter is set and the rows from the previous load stay on screen.
					findBeans = JSON.parseArray(listString, FindBean.class);
					if (findBeans.size() != 0) {
						findAdpter = new FindAdpter(context, findBeans);
						lv_find.setAdapter(findAdpter);
					}

				} catch (JSONException e) {
					// A missing "list" key lands here and leaves the shown list as it was.
					e.printStackTrace();
				}
			}
		});
	}
}
