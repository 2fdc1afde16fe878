/*
 * Edits the user's personal signature, prefilled from the copy stored in preferences. Saving posts
 * the new text together with the gender handed in by the caller. Once the server accepts it, the
 * text is stored locally and result code 300 is returned so the caller can refresh its display.
 */
package com.galnerex.linda.activiy;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.galnerex.linda.BaseActivity;
import com.galnerex.linda.R;
import com.galnerex.linda.net.ResponseListener;
import com.galnerex.linda.net.RestClient;
import com.galnerex.linda.utils.Log;
import com.galnerex.linda.utils.PreferenceUtil;
import com.galnerex.linda.utils.ToastUtils;
import com.galnerex.linda.utils.UrlUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 设置个人签名
 */
public class EditSignActivity extends BaseActivity{
	private EditText edit;
	private TextView top_right;
	/**
	 * Gender from the caller's sex extra, 0 when absent; resent unchanged because the same profile
	 * request carries both gender and sign.
	 */
	private int sex;
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.topbar_tv_right:
			String content = edit.getText().toString();
			if (TextUtils.isEmpty(content)) {
				ToastUtils.show(context, "签名内容不能为空");
				return;
			}
			upload(content);
			break;
		}
	}

	@Override
	protected void loadViewLayout() {//加载布局文件
		setContentView(R.layout.activity_edit_sign);
	}

	@Override
	protected void findViewById() {//绑定组件
		edit = (EditText) findViewById(R.id.edit);
		top_right = (TextView) findViewById(R.id.topbar_tv_right);
		top_right.setText("保存");
		top_right.setVisibility(View.VISIBLE);
		top_right.setOnClickListener(this);
	}

	@Override
	protected void setListener() {//绑定事件
	
	}

	@Override
	protected void processLogic() {//业务处理
		sex = getIntent().getIntExtra("sex", 0);
		String sign = PreferenceUtil.getString("sign");
		// The stored sign is rendered through Html.fromHtml, and the cursor goes after the
		// rendered text rather than after the raw markup.
		if (!TextUtils.isEmpty(sign)){
			edit.setText(Html.fromHtml(sign));
			edit.setSelection(Html.fromHtml(sign).length());
		}
	}
	
	private void upload(final String sign){
		RequestParams parmas = new RequestParams();
		parmas.put("type","info");//用户基本资料修改
		parmas.put("accessToken",  PreferenceUtil.getString("token"));
		parmas.put("accessSecret", PreferenceUtil.getString("secret"));
		parmas.put("gender", sex);
		parmas.put("sign", sign);
		Log.e("sign", sign);
		RestClient.post(UrlUtil.getEditUser(), parmas, context, new ResponseListener(context,pb) {
			@Override
			public void success(int statusCode, Header[] headers, JSONObject obj) {
				// The new sign is cached only after the server accepts it, so a failed save leaves
				// the old value in preferences.
				PreferenceUtil.putString("sign",sign);
				ToastUtils.show(context, "修改成功");
				// 300 is not RESULT_OK, so EditUserActivity picks this up in its non-OK branch
				// under request code 200.
				setResult(300);
				finish();
				
			}
		});
	}

	@Override
	protected int isLoadTopBar() {
		return R.string.edit_sign_activity_title;
	}
}
