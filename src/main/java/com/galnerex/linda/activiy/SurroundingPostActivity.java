/*
 * Shows a paged list of posts near the device. loadViewLayout builds a location client and
 * registers a listener, and processLogic starts it. The first fix stores latitude and longitude as
 * strings, calls getData for page one and stops the client. getData replaces the whole list and
 * binds a fresh adapter. addData, driven by pull-up, appends the page held in the page field and
 * refreshes or creates the adapter. Pull-down reloads page one with the coordinates kept from that
 * fix, and every load ends by completing both the header and footer refresh states.
 */
package com.galnerex.linda.activiy;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.galnerex.linda.BaseActivity;
import com.galnerex.linda.R;
import com.galnerex.linda.adapter.SurroundingPostAdapter;
import com.galnerex.linda.bean.SurroundingPostBean;
import com.galnerex.linda.net.ResponseListener;
import com.galnerex.linda.net.RestClient;
import com.galnerex.linda.utils.PreferenceUtil;
import com.galnerex.linda.utils.ToastUtils;
import com.galnerex.linda.utils.UrlUtil;
import com.galnerex.linda.widget.MyLinearLayout;
import com.galnerex.linda.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SurroundingPostActivity extends BaseActivity implements
		PullToRefreshView.OnRefreshListener {

	private TextView topbar_tv_title;
	private ImageView topbar_iv_left;
	private PullToRefreshView pulltorefreshview;
	private MyLinearLayout pb;

	/**
	 * Backing list of the adapter; getData swaps in a new list and a new adapter together, while
	 * addData appends in place so the bound adapter sees the added rows.
	 */
	private List<SurroundingPostBean> surroundingPostBeans = new ArrayList<SurroundingPostBean>();
	/**
	 * Stays null until a non-empty page arrives, which is why addData checks it before notifying.
	 */
	SurroundingPostAdapter surroundingPostAdapter;
	/**
	 * True only for the load started by processLogic; pull-triggered loads clear it so the pb
	 * spinner stays hidden for them.
	 */
	private boolean isShowPb = true;

	private ListView lv_surroundingpost;

	private LinearLayout no_content_show;

	private String uid;
	private String token;
	private String secret;

	/**
	 * Created in loadViewLayout; stopped after the first fix and again in onDestroy.
	 */
	public LocationClient mLocationClient = null;
	private String latitude;
	private String longitude;

	/**
	 * Last page number asked for by addData; getData always sends 1, and onHeaderRefresh resets
	 * this to 1 so the next pull-up asks for page 2.
	 */
	int page = 1;
	int pageSize = 10;

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_surroundingpost);
		// myListener is set by its field initializer when the activity is constructed, so it is
		// already non-null when registered here.
		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListener); // 注册监听
		InitLocation();
	}

	@Override
	protected void findViewById() {
		topbar_tv_title = (TextView) findViewById(R.id.topbar_tv_title);
		topbar_iv_left = (ImageView) findViewById(R.id.topbar_iv_left);
		pulltorefreshview = (PullToRefreshView) findViewById(R.id.pulltorefreshview);
		pb = (MyLinearLayout) findViewById(R.id.pb);
		lv_surroundingpost = (ListView) findViewById(R.id.lv_surroundingpost);
		no_content_show = (LinearLayout) findViewById(R.id.no_content_show);
	}

	@Override
	protected void setListener() {
		pulltorefreshview.setOnRefreshListener(this);
		findViewById(R.id.topbar_iv_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	@Override
	protected void onDestroy() {
		mLocationClient.stop();
		super.onDestroy();
	}

	@Override
	protected void processLogic() {
		topbar_tv_title.setText("附近帖子");
		isShowPb = true;
		// No request is made here; the first getData runs only when MyLocationListener receives a
		// fix.
		mLocationClient.start();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		isShowPb = false;
		page = 1;
		// Reuses the coordinates stored by the last fix without asking for a new one; before any
		// fix they are null.
		getData(longitude, latitude);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		isShowPb = false;
		// Incremented before the request, so the first pull-up asks for page 2; addData steps it
		// back when the page fails.
		page++;
		addData(longitude, latitude);
	}

	/**
	 * 获取数据
	 */

	private void getData(String mLongitude, String mLatitude) {
		uid = PreferenceUtil.getString("uid");
		token = PreferenceUtil.getString("token");
		secret = PreferenceUtil.getString("secret");
		// The page argument is the literal 1, so this always fetches the first pageSize items
		// whatever the page field holds.
		RestClient.get(UrlUtil.surroundingPostUrl(token, secret, "1", pageSize
				+ "", mLongitude, mLatitude), context, new ResponseListener(
				context, pb) {
			@Override
			public void onStart() {
				// Clears an earlier empty-result view before the new first page arrives.
				no_content_show.setVisibility(View.GONE);
				if (pb != null && isShowPb) {
					pb.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void success(int statusCode, Header[] headers,
					JSONObject result) {
				try {
					String listString = result.getString("pois");
					// Replacing rather than appending drops any rows added by earlier pull-ups.
					surroundingPostBeans = JSON.parseArray(listString,
							SurroundingPostBean.class); // 解析得到的JSONArray格式
					if (surroundingPostBeans.size() == 0) {
						ToastUtils.show(context, "没有更多数据！");
						no_content_show.setVisibility(View.VISIBLE);
					} else {
						surroundingPostAdapter = new SurroundingPostAdapter(
								context, surroundingPostBeans);
						lv_surroundingpost.setAdapter(surroundingPostAdapter);
					}
				} catch (JSONException e) {
					// getString throws when the response has no pois key; the error is only
					// logged, so the list and adapter keep their previous contents.
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// The same response may end either a pull-down or a pull-up, so both indicators
				// are released.
				pulltorefreshview.onHeaderRefreshComplete();
				pulltorefreshview.onFooterRefreshComplete();
			}

		});

	}

	private void addData(String mLongitude, String mLatitude) {
		uid = PreferenceUtil.getString("uid");
		token = PreferenceUtil.getString("token");
		secret = PreferenceUtil.getString("secret");
		RestClient.get(UrlUtil.surroundingPostUrl(token, secret, page + "",
				pageSize + "", mLongitude, mLatitude), context,
				new ResponseListener(context, pb) {
					@Override
					public void onStart() {
						if (pb != null && isShowPb) {
							pb.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void success(int statusCode, Header[] headers,
							JSONObject result) {
						try {
							String listString = result.getString("pois");
							List<SurroundingPostBean> moreSurroundingPostBeans = JSON.parseArray(listString,
									SurroundingPostBean.class); // 解析得到的JSONArray格式
							// An empty page leaves page unchanged, so after an empty page 3 the
							// next pull-up asks for page 4.
							if (moreSurroundingPostBeans.size() == 0) {
								ToastUtils.show(context, "没有更多数据！");
							} else {
								surroundingPostBeans.addAll(moreSurroundingPostBeans);
								// No adapter yet when the first page was empty or has not loaded.
								if (surroundingPostAdapter == null) {
									surroundingPostAdapter = new SurroundingPostAdapter(
											context, surroundingPostBeans);
									lv_surroundingpost.setAdapter(surroundingPostAdapter);
								} else {
									surroundingPostAdapter.notifyDataSetChanged();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Routes a missing pois key through failed so the page number is
							// stepped back as for a network error.
							failed(statusCode, headers, e);
						}
					}

					// For example, after two good pull-ups page is 3. A failing third pull-up
					// raises it to 4, and this returns it to 3, so the retry asks for 4 again.
					@Override
					public void failed(int statusCode, Header[] headers,
							Exception e) {
						// A failed page is asked for again by the next pull-up.
						page--;
						super.failed(statusCode, headers, e);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						pulltorefreshview.onHeaderRefreshComplete();
						pulltorefreshview.onFooterRefreshComplete();
					}

				});

	}

	public BDLocationListener myListener = new MyLocationListener();

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			latitude = location.getLatitude() + "";
			longitude = location.getLongitude() + "";
			getData(longitude, latitude);
			// Stopping after the first fix means each start yields one load, even though the scan
			// span asks for a fix every 1000 ms.
			mLocationClient.stop();
		}

	}

	// 百度定位
	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setOpenGps(true);
		option.setIsNeedAddress(true);
		option.setCoorType("gcj02"); // 坐标类型
		int span = 1000;
		option.setScanSpan(span); // 设置发起定位请求的间隔时间为1000ms
		mLocationClient.setLocOption(option);
	}
}
