/*
 * Signs a user in by checking that the name and password fields are filled, posting them to the
 * login URL, saving the reply's session and profile values to preferences, and finishing with
 * result code 400. The intent returned to the opener is built in processLogic from the extras this
 * activity was started with, and the login callback reads it, so processLogic must have run before
 * a reply arrives. The register and reset-password links open their screens with request code 300,
 * and their results go straight to the superclass.
 */
package com.galnerex.linda.activiy;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.galnerex.linda.BaseActivity;
import com.galnerex.linda.R;
import com.galnerex.linda.net.ResponseListener;
import com.galnerex.linda.net.RestClient;
import com.galnerex.linda.utils.PreferenceUtil;
import com.galnerex.linda.utils.ToastUtils;
import com.galnerex.linda.utils.UrlUtil;
import com.galnerex.linda.widget.MyLinearLayout;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	private EditText login_et_name;
	private EditText login_et_password;
	private TextView login_tv_login;
	private TextView login_tv_register;
	private TextView login_tv_password;
	
	private ImageView login_iv_qq;
	private ImageView login_iv_sina;
	
	private MyLinearLayout pb;
	/**
	 * Result returned to the opener on success. It echoes "from" and "isfrommyfocus", each
	 * defaulting to 0 when absent, so MainActivity can tell which tab to show after login.
	 */
	private Intent intentFrom;
	private int from;
	@Override
	protected void loadViewLayout() {
		
		setContentView(R.layout.activity_login);
	}

	@Override
	protected void findViewById() {
		login_et_password = (EditText) this.findViewById(R.id.login_et_password);
		login_et_name = (EditText) this.findViewById(R.id.login_et_name);
		login_tv_login = (TextView) this.findViewById(R.id.login_tv_login);
		login_tv_register = (TextView) this.findViewById(R.id.login_tv_register);
		login_tv_password = (TextView) this.findViewById(R.id.login_tv_password);
		login_iv_qq = (ImageView) this.findViewById(R.id.login_iv_qq);
		login_iv_sina = (ImageView) this.findViewById(R.id.login_iv_sina);
		pb = (MyLinearLayout) this.findViewById(R.id.pb);
	}

	@Override
	protected void setListener() {
		login_tv_login.setOnClickListener(this);
		login_tv_register.setOnClickListener(this);
		login_tv_password.setOnClickListener(this);
		login_iv_qq.setOnClickListener(this);
		login_iv_sina.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		intentFrom = new Intent();
		intentFrom.putExtra("from", this.getIntent().getIntExtra("from", 0));
		intentFrom.putExtra("isfrommyfocus", this.getIntent().getIntExtra("isfrommyfocus", 0));
		// "id" is copied only when the caller supplied one, so otherwise the result has no "id"
		// extra at all.
		if(this.getIntent().getStringExtra("id") != null)
			intentFrom.putExtra("id", this.getIntent().getStringExtra("id"));
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.login_tv_login:
			login();
			break;
		case R.id.login_tv_register:
			intent.setClass(context, RegisterAcitivy.class);
			startActivityForResult(intent, 300);
			break;
		case R.id.login_tv_password:
			intent.setClass(context, ReSetPasswordAcitivy.class);
			startActivityForResult(intent, 300);
			break;
		default:
			break;
		}
	}
	
	/**
	 * The empty checks run in order and stop at the first failure. With both fields blank, only
	 * the name prompt is shown and no request is sent.
	 */
	private void login(){
		String phone = login_et_name.getText().toString();
		String password = login_et_password.getText().toString();
	
		if(TextUtils.isEmpty(phone)){
			ToastUtils.show(context, "请填写用户名");
			return;
		}
		if(TextUtils.isEmpty(password)){
			ToastUtils.show(context, "请填密码");
			return;
		}
		
		RequestParams params = new RequestParams();
		params.put("password", password);
		params.put("username", phone);
		RestClient.post(UrlUtil.getLoginUrl(), params, context, new ResponseListener(context, pb) {
			
			@Override
			public void success(int statusCode, Header[] headers,
					JSONObject result) {
				// Every key is read before anything is stored. A reply missing any one of them,
				// for example "avatar", throws JSONException, saves nothing and leaves this screen
				// open with only a printed stack trace.
				try {
					String token = result.getString("token");
					String secret = result.getString("secret");
					String uid = result.getString("uid");
					String username = result.getString("userName");
					String avatar = result.getString("avatar");
					int extcredits3 = result.getInt("extcredits3");
					int extcredits1 = result.getInt("extcredits1");
					String sightml = result.getString("sightml");
					
					PreferenceUtil.putInt("extcredits3", extcredits3);
					
					PreferenceUtil.putInt("extcredits1", extcredits1);					
					
					
					PreferenceUtil.putString("username", username);					
					PreferenceUtil.putString("token", token);
					PreferenceUtil.putString("secret", secret);
					PreferenceUtil.putString("uid", uid);
					PreferenceUtil.putString("avatar", avatar);
					// The "sightml" value is stored under the key "sign", not under its own name.
					PreferenceUtil.putString("sign", sightml);
					// Code 400 together with MainActivity's request code 300 is the pair its
					// onActivityResult acts on. Finishing here hands intentFrom back to it.
					LoginActivity.this.setResult(400, intentFrom);
					LoginActivity.this.finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
				
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected int isLoadTopBar() {
		return R.string.login_activity_title;
	}

	
}
