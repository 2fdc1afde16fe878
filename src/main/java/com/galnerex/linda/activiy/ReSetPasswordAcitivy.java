/*
 * Password recovery in two steps on one screen: phone number and SMS code first, then a new
 * password. getCode requests a code and starts a 60-second countdown that keeps the get-code
 * button disabled. checkCode verifies phone and code, hides register_ll_next, shows
 * register_ll_info and stores the server's uid. resetPassword validates the two passwords and
 * posts them with that uid, finishing the activity on success. The countdown runnable is created
 * in processLogic, posted through hanlder and removed in onDestroy.
 */
package com.galnerex.linda.activiy;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.galnerex.linda.BaseActivity;
import com.galnerex.linda.R;
import com.galnerex.linda.net.ResponseListener;
import com.galnerex.linda.net.RestClient;
import com.galnerex.linda.utils.StringUtil;
import com.galnerex.linda.utils.ToastUtils;
import com.galnerex.linda.utils.UrlUtil;
import com.galnerex.linda.widget.MyLinearLayout;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码
 */
public class ReSetPasswordAcitivy extends BaseActivity {
	private TextView register_tv_next;
	private TextView register_tv_getsign;
	private TextView register_tv_register;
	private EditText register_et_phone;
	private EditText register_et_sign;
	private EditText register_et_password;
	private LinearLayout register_ll_next;
	private LinearLayout register_ll_info;
	private MyLinearLayout pb;
	private EditText register_et_password_sure;
	private String phone_number;
	/**
	 * Seconds left in the resend countdown. getCode's success resets it to 60, and run decrements
	 * it once per second.
	 */
	private int time=60;
	/**
	 * Set only by checkCode's success and sent by resetPassword. It stays null until a code check
	 * has succeeded.
	 */
	private String uid;
	
	/**
	 * Serves only postDelayed and removeCallbacks. It takes the constructing thread's looper, so
	 * run executes there and may update views.
	 */
	private Handler hanlder=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
		}
	};
	private Runnable run;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_tv_register://注册完成
			resetPassword();
			break;
		case R.id.register_tv_next://下一步
			checkCode();
			break;
		case R.id.register_tv_getsign://获取验证码
			getCode(register_et_phone.getText().toString());
			break;
			
		default:
			break;
		}
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_reset_password);
	}

	@Override
	protected void findViewById() {
		register_tv_next=(TextView) findViewById(R.id.register_tv_next);
		register_tv_register=(TextView) findViewById(R.id.register_tv_register);
		register_tv_getsign=(TextView) findViewById(R.id.register_tv_getsign);
		
		register_et_password=(EditText) findViewById(R.id.register_et_password);
		register_et_phone=(EditText) findViewById(R.id.register_et_phone);
		register_et_password_sure=(EditText) findViewById(R.id.register_et_password_sure);
		register_et_sign=(EditText) findViewById(R.id.register_et_sign);
		
		pb=(MyLinearLayout) findViewById(R.id.pb);
		register_ll_info=(LinearLayout) findViewById(R.id.register_ll_info);
		register_ll_next=(LinearLayout) findViewById(R.id.register_ll_next);
	}

	@Override
	protected void setListener() {
		register_tv_register.setOnClickListener(this);
		
		register_tv_next.setOnClickListener(this);
		
		register_tv_getsign.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		run=new Runnable() {
			@Override
			public void run() {
				// Each tick decrements first. After getCode sets 60 and shows it, the ticks show
				// 59, 58 down to 1. The 60th tick, at 0, stops reposting and re-enables the button
				// with its normal background and label.
				time--;
				if(time>0){
					register_tv_getsign.setText("("+time+")重新获取");
					hanlder.postDelayed(this, 1000);
				}else{
					hanlder.removeCallbacks(this);
					register_tv_getsign.setBackgroundResource(R.drawable.register_getcode_sel);
					register_tv_getsign.setClickable(true);
					register_tv_getsign.setText("获取验证码");
				}
			}
		};
	}
	
	private void getCode(String phone){
		if(TextUtils.isEmpty(phone)){
			ToastUtils.show(context, "请填写手机号");
		}else if(!StringUtil.isMobile(phone)){
			ToastUtils.show(context, "手机号格式不正确");
		}else{
			RestClient.get(UrlUtil.getRePasswordCodeUrl(phone), context, new ResponseListener(context,pb) {
				@Override
				public void success(int statusCode, Header[] headers,JSONObject result) {
					ToastUtils.show(context, "发送成功");
					time=60;
					// The button stays disabled for the countdown; run enables it again when time
					// reaches 0.
					register_tv_getsign.setClickable(false);
					register_tv_getsign.setBackgroundResource(R.drawable.register_getcode_nor);
					register_tv_getsign.setText("(60)重新获取");
					
					// The first tick comes after one second, since the label for 60 is already
					// shown.
					hanlder.postDelayed(run, 1000);
				}
			});
		}
	}
	
	private void checkCode(){
		String phone=register_et_phone.getText().toString();
		String code=register_et_sign.getText().toString();
		if(TextUtils.isEmpty(phone)){
			ToastUtils.show(context, "请填写手机号");
		}else if(!StringUtil.isMobile(phone)){
			ToastUtils.show(context, "手机号格式不正确");
		}else if(TextUtils.isEmpty(code)){
			ToastUtils.show(context, "请填写验证码");
		}else{
			RestClient.get(UrlUtil.checkRePasswordCode(phone, code), context, new ResponseListener(context,pb) {
				@Override
				public void success(int statusCode, Header[] headers,JSONObject result) {
					// The panels switch before uid is read. If body or uid is missing, the panel
					// still switches and uid keeps its previous value.
					register_ll_next.setVisibility(View.GONE);
					register_ll_info.setVisibility(View.VISIBLE);
					try {
						JSONObject body=result.getJSONObject("body");
						uid=body.getString("uid");
					} catch (JSONException e) {
						e.printStackTrace();
					}
	
				}
			});
		}
	}
	
	private void resetPassword(){
		String phone=register_et_phone.getText().toString();
		String code=register_et_sign.getText().toString();
		String password=register_et_password.getText().toString();
		String password_sure=register_et_password_sure.getText().toString();
		
		if(TextUtils.isEmpty(password)){
			ToastUtils.show(context, "请填密码");
		}else if(password.length()<6||password.length()>16){
			ToastUtils.show(context, "密码格式不正确(6-16位)");
		}else if(TextUtils.isEmpty(password_sure)){
			ToastUtils.show(context, "请填确认密码");
		}else if(!password.equals(password_sure)){
			ToastUtils.show(context, "密码不一致");
		}else{
			RequestParams params=new RequestParams();
			params.put("act", "findpwd");
			params.put("mobile", phone);
			// uid comes from checkCode, but the phone field is read again here, so editing it
			// after the code check changes the mobile that is sent.
			params.put("uid", uid);
			params.put("password", password);
			params.put("password1", password);
			
			RestClient.post(UrlUtil.getRePasswordUrl(), params, context, new ResponseListener(context,pb) {
				@Override
				public void success(int statusCode, Header[] headers,JSONObject result) {
					ToastUtils.show(context, "找回成功");
					finish();
				}
			});
		}
		
	}

	@Override
	protected int isLoadTopBar() {
		return R.string.resettingpassword_activity_title;
	}

	@Override
	protected void onDestroy() {
		// Stops a pending countdown tick so it does not run against a destroyed activity's views.
		hanlder.removeCallbacks(run);
		super.onDestroy();
	}

}
