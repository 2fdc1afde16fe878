/*
 * Lets the user type feedback and send it from the top bar's right button. The click handler
 * rejects empty text, then upload posts it with the stored username and access credentials and
 * closes the screen on success.
 */
package com.galnerex.linda.activiy;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.galnerex.linda.BaseActivity;
import com.galnerex.linda.R;
import com.galnerex.linda.net.ResponseListener;
import com.galnerex.linda.net.RestClient;
import com.galnerex.linda.utils.PreferenceUtil;
import com.galnerex.linda.utils.ToastUtils;
import com.galnerex.linda.utils.UrlUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 意见反馈
 *
 */
public class ComplainActivity extends BaseActivity{
	private EditText edit;
	private TextView top_right;
	
	@Override
	public void onClick(View view) {
		// Only the top-bar right button is wired to this listener; TextUtils.isEmpty rejects an
		// empty field but lets whitespace-only text through.
		switch (view.getId()) {
		case R.id.topbar_tv_right:
			String content = edit.getText().toString();
			if (TextUtils.isEmpty(content)) {
				ToastUtils.show(context, "反馈意见不能为空");
				return;
			}
			upload(content);
			break;
		}
	}

	@Override
	protected void loadViewLayout() {//加载布局文件
		setContentView(R.layout.activity_complain);
	}

	@Override
	protected void findViewById() {//绑定组件
		edit = (EditText) findViewById(R.id.edit);
		top_right = (TextView) findViewById(R.id.topbar_tv_right);
		top_right.setText("提交");
		top_right.setVisibility(View.VISIBLE);
		top_right.setOnClickListener(this);
	}

	@Override
	protected void setListener() {//绑定事件
	
	}

	@Override
	protected void processLogic() {//业务处理
		
	}
	
	private void upload(String content){
		RequestParams parmas = new RequestParams();
		// Identity and credentials come from preferences under username, token and secret; the
		// typed text goes as message.
		parmas.put("name",PreferenceUtil.getString("username"));
		parmas.put("accessToken",  PreferenceUtil.getString("token"));
		parmas.put("accessSecret", PreferenceUtil.getString("secret"));
		parmas.put("message",content);
		RestClient.post(UrlUtil.getComplainUrl(), parmas, context, new ResponseListener(context,pb) {
			// Only success is overridden; failures go to ResponseListener's own handling and the
			// screen stays open with the text intact.
			@Override
			public void success(int statusCode, Header[] headers, JSONObject obj) {
				ToastUtils.show(context, "反馈成功");
				finish();
			}
		});
	}

	@Override
	protected int isLoadTopBar() {
		return R.string.complain_activity_title;
	}
}
