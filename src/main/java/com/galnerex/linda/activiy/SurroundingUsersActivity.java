/*
 * Shows a paged list of users near the device and opens UserInfoActivity with the tapped user's
 * uid. A location client set up in loadViewLayout is started by processLogic and again by each
 * pull-down. Every fix stores the coordinates as strings, calls getData for page one and stops the
 * client. getData replaces the list and binds a new adapter, while pull-up calls addData, which
 * appends the page held in the page field. Both loads send uid, token and secret read from
 * PreferenceUtil, and both end by completing the header and footer refresh states.
 */
package com.galnerex.linda.activiy;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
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
import com.galnerex.linda.adapter.SurroundingUsersAdapter;
import com.galnerex.linda.bean.SurroundingUsersBean;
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

public class SurroundingUsersActivity extends BaseActivity implements
		PullToRefreshView.OnRefreshListener {

	private TextView topbar_tv_title;
	private ImageView topbar_iv_left;
	private PullToRefreshView pulltorefreshview;
	private MyLinearLayout pb;

	/**
	 * Indexed by position in the item click handler. It stays the adapter's list because getData
	 * swaps list and adapter together and addData appends in place.
	 */
	private List<SurroundingUsersBean> surroundingUsersBeans = new ArrayList<SurroundingUsersBean>();
	/**
	 * Null until a non-empty page arrives; addData creates it in that case instead of notifying.
	 */
	private SurroundingUsersAdapter surroundingUsersAdapter;
	/**
	 * True only for the load that follows processLogic; pull-down and pull-up clear it so the pb
	 * spinner is not shown for them.
	 */
	private boolean isShowPb = true;

	private ListView lv_surroundingusers;

	private LinearLayout no_content_show;

	private String uid;
	private String token;
	private String secret;

	/**
	 * Created in loadViewLayout, restarted by each pull-down, and stopped after each fix and in
	 * onDestroy.
	 */
	public LocationClient mLocationClient = null;
	private String latitude;
	private String longitude;

	/**
	 * Last page asked for by addData; reset to 1 on pull-down so the next pull-up asks for page 2.
	 */
	int page = 1;
	int pageSize = 10;

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_surroundingusers);
		// myListener is assigned by its field initializer during construction, so it is non-null
		// when registered here.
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
		lv_surroundingusers = (ListView) findViewById(R.id.lv_surroundingusers);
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

		lv_surroundingusers.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(context, UserInfoActivity.class);
				// Position maps straight into surroundingUsersBeans, which only holds because the
				// adapter was built on that same list object.
				intent.putExtra("id", surroundingUsersBeans.get(position).getUid()
						+ "");
				startActivity(intent);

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
		isShowPb = true;
		topbar_tv_title.setText("附近的人");
		// The first getData is issued from MyLocationListener once a fix arrives, not from here.
		mLocationClient.start();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		isShowPb = false;
		topbar_tv_title.setText("附近的人");
		page = 1;
		// Pull-down asks for a fresh fix instead of reusing the old coordinates. The page-one load
		// starts only when that fix arrives, and the header indicator is completed in that load's
		// onFinish.
		mLocationClient.start();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		isShowPb = false;
		// Incremented before the request, so the first pull-up asks for page 2; addData steps it
		// back when the page fails. Coordinates are null if no fix has arrived yet.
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
		// The page argument is the literal 1, so the first pageSize users are fetched whatever the
		// page field holds.
		RestClient.get(UrlUtil.surroundingUsersUrl(uid, token, secret, "1",
				pageSize + "", mLongitude, mLatitude), context,
				new ResponseListener(context, pb) {
					@Override
					public void onStart() {
						super.onStart();
						// The spinner appears only for the processLogic load, because every pull
						// clears isShowPb before this runs.
						if (pb != null && isShowPb) {
							pb.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void success(int statusCode, Header[] headers,
							JSONObject result) {
						try {
							String listString = result.getString("list");
							// Replacing the list discards rows appended by earlier pull-ups; the
							// new adapter below is bound to this new list.
							surroundingUsersBeans = JSON.parseArray(
									listString, SurroundingUsersBean.class); // 解析得到的JSONArray格式
							if (surroundingUsersBeans.size() == 0) {
								ToastUtils.show(context, "没有更多数据！");
								no_content_show.setVisibility(View.VISIBLE);
							} else {
								surroundingUsersAdapter = new SurroundingUsersAdapter(
										context, surroundingUsersBeans);
								lv_surroundingusers
										.setAdapter(surroundingUsersAdapter);
							}
						} catch (JSONException e) {
							// A response without a list key lands here and is only logged, leaving
							// the current list and adapter in place.
							e.printStackTrace();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// A first-page load may end a pull-down, so both indicators are released.
						pulltorefreshview.onHeaderRefreshComplete();
						pulltorefreshview.onFooterRefreshComplete();
					}

				});

	}

	private void addData(String mLongitude, String mLatitude) {
		uid = PreferenceUtil.getString("uid");
		token = PreferenceUtil.getString("token");
		secret = PreferenceUtil.getString("secret");
		// Unlike getData, this sends the page field, which onFooterRefresh has already advanced.
		RestClient.get(UrlUtil.surroundingUsersUrl(uid, token, secret, page
				+ "", pageSize + "", mLongitude, mLatitude), context,
				new ResponseListener(context, pb) {
					@Override
					public void onStart() {
						super.onStart();
						if (pb != null && isShowPb) {
							pb.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void success(int statusCode, Header[] headers,
							JSONObject result) {
						try {
							String listString = result.getString("list");
							List<SurroundingUsersBean> moreSurroundingUsersBeans = JSON.parseArray(
									listString, SurroundingUsersBean.class); // 解析得到的JSONArray格式
							// An empty page keeps page as it is, so after an empty page 3 the next
							// pull-up asks for page 4.
							if (moreSurroundingUsersBeans.size() == 0) {
								ToastUtils.show(context, "没有更多数据！");
							} else {
								surroundingUsersBeans.addAll(moreSurroundingUsersBeans);
								// No adapter yet when the first page was empty or has not loaded.
								if (surroundingUsersAdapter == null) {
									surroundingUsersAdapter = new SurroundingUsersAdapter(
											context, surroundingUsersBeans);
									lv_surroundingusers.setAdapter(surroundingUsersAdapter);
								} else {
									surroundingUsersAdapter.notifyDataSetChanged();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Routing a missing list key through failed steps page back just as a
							// network error does.
							failed(statusCode, headers, e);
						}
					}

					// For example, with page at 2, a pull-up raises it to 3. If that request
					// fails, page drops back to 2 and the next pull-up asks for 3 again.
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
			// Stopping after the fix gives exactly one load per start, despite the 1000 ms scan
			// span set in InitLocation.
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
