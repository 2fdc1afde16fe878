/*
 * Lists community categories from the server and opens a category's post list on tap. processLogic
 * fetches the array under quanforum and shows it with CircleFeileiAdapter. Tapping a row starts
 * CommunityListActivity for that category's fid and name and expects a result under request code
 * 300.
 */
package com.galnerex.linda.activiy;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galnerex.linda.BaseActivity;
import com.galnerex.linda.R;
import com.galnerex.linda.adapter.CircleFeileiAdapter;
import com.galnerex.linda.bean.CircleFeileiBean;
import com.galnerex.linda.net.ResponseListener;
import com.galnerex.linda.net.RestClient;
import com.galnerex.linda.utils.ToastUtils;
import com.galnerex.linda.utils.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区分类界面
 */
public class CircleFeileiActivity extends BaseActivity {

	private ImageView topbar_iv_left, topbar_iv_right;
	private TextView topbar_tv_title;
	private ListView lv_feilei;
	/**
	 * Each successful fetch replaces this whole list; the row listener reads this field, so
	 * positions match the list the adapter was given.
	 */
	private List<CircleFeileiBean> circleFeileiBeans = new ArrayList<>();
	private CircleFeileiAdapter circleFeileiAdapter;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_iv_left:
			finish();
			break;

		default:
			break;
		}
	}
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_circle_feilei);
	}

	@Override
	protected void findViewById() {
		topbar_tv_title = (TextView) findViewById(R.id.topbar_tv_title);
		topbar_iv_left = (ImageView) findViewById(R.id.topbar_iv_left);
		topbar_iv_right = (ImageView) findViewById(R.id.topbar_iv_right);
		lv_feilei = (ListView) findViewById(R.id.lv_feilei);

		// isLoadTopBar is not overridden, so the base skips the top bar and the title is set here
		// instead.
		topbar_tv_title.setText("分类");
		lv_feilei.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(context, CommunityListActivity.class);
				// The extras set the list's mode: sortby new, isfocus "2" as a string, and from 2
				// and isfrommyfocus 0 as ints, which the receiving screen has to read with the
				// matching types.
				intent.putExtra("boardId", circleFeileiBeans.get(position).getFid());
				intent.putExtra("boardName", circleFeileiBeans.get(position).getName());
				intent.putExtra("sortby", "new");
				intent.putExtra("isfocus", "2");
				intent.putExtra("from",2);
				intent.putExtra("isfrommyfocus", 0);
				startActivityForResult(intent, 300);
			}
		});
	}

	@Override
	protected void setListener() {
		topbar_iv_left.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		getData();
	}

	void getData() {
		RestClient.get(UrlUtil.getCircleFeilei(), context,
				new ResponseListener(context, pb) {
					@Override
					public void success(int statusCode, Header[] headers,
							JSONObject result) {
						try {
							String string = result.getString("quanforum");
							circleFeileiBeans = JSON.parseArray(string, CircleFeileiBean.class);
							// An empty array only shows a toast and leaves the list without an
							// adapter; a JSON error is only logged.
							if (circleFeileiBeans.size() == 0) {
								ToastUtils.show(context, "没有分类内容");
							}else {
								circleFeileiAdapter = new CircleFeileiAdapter(
										context, circleFeileiBeans);
								lv_feilei.setAdapter(circleFeileiAdapter);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

}
