/*
 * Drives a two-step sign-up screen. First the user asks the server to send a code to a phone
 * number and has that code checked; a passing check swaps the step-one panel for an
 * account-details panel, where nickname and passwords are entered and posted. Layout, view lookup,
 * listener wiring and setup are overrides of BaseActivity hooks, and onClick routes each tapped
 * view by id to getCode, checkCode or register, or changes local state. The countdown Runnable
 * built in processLogic shares the time field with getCode's success callback, which resets it and
 * starts the one-second ticks.
 */
package com.galnerex.linda.activiy;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import org.json.JSONObject;

public class RegisterAcitivy extends BaseActivity{

	private TextView register_tv_next;//下一步
	private TextView register_tv_register;//注册
	private TextView register_tv_getsign;//获取验证码
	private TextView register_tv_agree;//同意协议
	private EditText register_et_password;//密码
	private EditText register_et_phone;//手机号
	private EditText register_et_password_sure;//确认密码
	private EditText register_et_sign;//验证码
	private MyLinearLayout pb;//进度条
	private LinearLayout register_ll_boy;//男生性别
	private EditText register_et_name;//昵称
	private LinearLayout register_ll_girl;//girl
	private ImageView register_iv_girl;//girl
	private ImageView register_iv_boy;//boy
	private ImageView register_iv_check;//同意或不同意
	private LinearLayout register_ll_info;//信息
	private LinearLayout register_ll_next;//下一步
	/**
	 * Seconds left before another code may be requested; getCode's success resets it to 60 and run
	 * lowers it by one per tick.
	 */
	private int time = 60;//计时器
	private Runnable run;
	private String phone_number;
	/**
	 * Stays -1 until one of the two gender rows is tapped.
	 */
	private int sex = -1;//性别 0男 1 女
	/**
	 * Starts true, so the agreement check in register passes unless the checkbox has been tapped
	 * an odd number of times.
	 */
	private boolean ischeck = true;
	/**
	 * Has no message handling of its own; it serves only as the queue for postDelayed, so run
	 * executes on the main thread, where it may touch views.
	 */
	private Handler hanlder = new Handler()
	{//倒数的handler

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_register);
	}

	@Override
	protected void findViewById() {
		register_tv_next = (TextView) findViewById(R.id.register_tv_next);
		register_tv_register = (TextView) findViewById(R.id.register_tv_register);
		register_tv_getsign = (TextView) findViewById(R.id.register_tv_getsign);
		register_et_password = (EditText) findViewById(R.id.register_et_password);
		register_et_phone = (EditText) findViewById(R.id.register_et_phone);
		register_et_password_sure = (EditText) findViewById(R.id.register_et_password_sure);
		register_et_sign = (EditText) findViewById(R.id.register_et_sign);
		pb = (MyLinearLayout) findViewById(R.id.pb);
		register_ll_boy = (LinearLayout) findViewById(R.id.register_ll_boy);
		register_et_name = (EditText) findViewById(R.id.register_et_name);
		register_ll_girl = (LinearLayout) findViewById(R.id.register_ll_girl);
		register_iv_girl = (ImageView) findViewById(R.id.register_iv_girl);
		register_iv_boy = (ImageView) findViewById(R.id.register_iv_boy);
		register_iv_check = (ImageView) findViewById(R.id.register_iv_check);
		register_tv_agree = (TextView) findViewById(R.id.register_tv_agree);
		register_ll_info = (LinearLayout) findViewById(R.id.register_ll_info);
		register_ll_next = (LinearLayout) findViewById(R.id.register_ll_next);
	}

	@Override
	protected void setListener() {
		register_tv_register.setOnClickListener(this);
		register_tv_next.setOnClickListener(this);
		register_tv_getsign.setOnClickListener(this);
		register_ll_girl.setOnClickListener(this);
		register_ll_boy.setOnClickListener(this);
		register_iv_check.setOnClickListener(this);
		register_tv_agree.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		// 验证码倒计时,每秒刷新一次按钮文字
		run = new Runnable() {
			public void run() {
				// Decrements before testing, so from 60 the first tick shows "(59)", and the 60th
				// tick reaches 0 and restores the button.
				time--;
				if (time > 0) {
					register_tv_getsign.setText("(" + time+")重新获取");
					// Reposts itself to keep ticking; the chain stops only in the else branch
					// below.
					hanlder.postDelayed(this, 1000);
				} else {
					hanlder.removeCallbacks(this);
					register_tv_getsign.setBackgroundResource(R.drawable.register_getcode_sel);
					// Re-enables the taps that getCode's success turned off, so another code can
					// be requested.
					register_tv_getsign.setClickable(true);
					register_tv_getsign.setText("获取验证码");
				}
			}
		};
	}

	@Override
	protected int isLoadTopBar() {
		return R.string.register_activity_title;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_tv_getsign:
			getCode( register_et_phone.getText().toString());
			break;
		case R.id.register_tv_next:
			checkCode();
			break;
		case R.id.register_ll_girl:
			register_iv_girl.setImageResource(R.drawable.sex_girl_icon);
			register_iv_boy.setImageResource(R.drawable.check_circle_nor);
			sex = 1;
			break;
		case R.id.register_ll_boy:
			register_iv_boy.setImageResource(R.drawable.sex_boy_icon);
			register_iv_girl.setImageResource(R.drawable.check_circle_nor);
			sex =0;
			break;
		case R.id.register_iv_check:	
			// Each tap flips the flag, and the icon is redrawn from the new value so it always
			// matches what register will test.
			ischeck =  !ischeck;
			register_iv_check.setImageResource(ischeck ? R.drawable.register_choose_sel : R.drawable.register_choose_nor);
			break;
		case R.id.register_tv_register:
			register();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 注册获取验证码
	 */
	private void getCode(String phone) {
		// Only the first failing check shows a toast, and no request is sent unless the phone
		// passes both checks.
		if (TextUtils.isEmpty(phone))
		{
			ToastUtils.show(context, "请填写手机号");
		} else if (!StringUtil.isMobile(phone))
		{
			ToastUtils.show(context, "手机号格式不正确");
		} else
		{
			RestClient.get(UrlUtil.getRegisterCodeUrl( phone), context, new ResponseListener(context, pb){

				@Override
				public void success(int arg0, Header[] header, JSONObject response) {
					ToastUtils.show(context, "发送成功");
					// Resetting before run is posted makes a second countdown start from 60
					// instead of continuing from 0.
					time = 60;
					// Blocks further requests while the countdown runs; run restores clickability
					// when time reaches 0.
					register_tv_getsign.setClickable(false);
					register_tv_getsign.setBackgroundResource(R.drawable.register_getcode_nor);
					register_tv_getsign.setText("(60)重新获取");
					// The first tick fires one second later, matching the "(60)" text just set.
					hanlder.postDelayed(run, 1000);
				}
			});
		}
	}
	
	/**
	 * 校验验证码
	 */
	private void checkCode() {
		 String phone = register_et_phone.getText().toString();
		 String code = register_et_sign.getText().toString();
		 // Phone is checked before the code, so an empty phone field is reported even when the
		 // code is also empty.
		 if(TextUtils.isEmpty(phone))
		 {
			 ToastUtils.show(context, "请填写手机号");
		 }else if (!StringUtil.isMobile(phone))
			{
			 ToastUtils.show(context, "手机号格式不正确");
			}
		 else if (TextUtils.isEmpty(code))
			 {
			 ToastUtils.show(context, "请填写验证码");
			}else
			{
				RestClient.get(UrlUtil.checkRegisterCode(phone, code), context, new ResponseListener(context, pb) {
					
					@Override
					public void success(int arg0, Header[] arg1, JSONObject params) {
						// The form advances only on server success; the phone and code fields keep
						// their values, which register later reads again.
						register_ll_next.setVisibility(View.GONE);
						register_ll_info.setVisibility(View.VISIBLE);
					}
				});
		 }
	}
	
	/**
	 * 注册
	 */
	private void register() {
		String phone = register_et_phone.getText().toString();
		String sign = register_et_sign.getText().toString();
		String password = register_et_password.getText().toString();
		String password_sure = register_et_password_sure.getText().toString();
		String nickName = register_et_name.getText().toString();
		// Checks run in order and stop at the first failure, so "abc12" (5 characters) fails the
		// length rule before the letter-and-digit rule is tried.
		if(TextUtils.isEmpty(nickName))
		{
			ToastUtils.show(context, "请填写用户名");
		}else if (TextUtils.isEmpty(password)) {
			ToastUtils.show(context, "请填密码");
		}else if (password.length()<6 || password.length()>16) {
			ToastUtils.show(context, "密码格式不正确(6-16位)");
		}else if (StringUtil.is_alpha(password)|| StringUtil.is_number(password)) {
			ToastUtils.show(context, "密码请包含字母与数字");
		}else if (TextUtils.isEmpty(password_sure)) {
			ToastUtils.show(context, "请填确认密码");
		}else if (!password.equals(password_sure)) {
			ToastUtils.show(context, "密码不一致");
		}else if (!ischeck) 
		{
			ToastUtils.show(context, "请阅读同意协议");
		}
		else
		{
			// The phone and code from the first step are sent with the nickname and password;
			// email is always sent as an empty string.
			RequestParams params = new RequestParams();
			params.put("mobile", phone);
			params.put("code", sign);
			params.put("username", nickName);
			params.put("email", "");
			params.put("password", password);
			RestClient.post(UrlUtil.getRegisterUrl(),params,  context, new ResponseListener(context, pb) {
				
				@Override
				public void success(int arg0, Header[] arg1, JSONObject params) {
					ToastUtils.show(context, "注册成功");
					// The screen closes only after the server confirms the registration.
					finish();
				}
			});
		}
	}
}
