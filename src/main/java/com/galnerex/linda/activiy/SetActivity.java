/*
 * Runs the settings screen: a notification toggle saved under the preference key "nofif", cache
 * size display and clearing, the about screen, and login-dependent suggestion and login/logout
 * entries. processLogic sets the initial labels and icon, and every click goes through the single
 * onClick switch. The login screen is started with request code 300, and onActivityResult treats
 * result code 400 as a successful login. After that login it continues to the complaint screen
 * when the returned intent has from set to 1.
 */
package com.galnerex.linda.activiy;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnerex.linda.BaseActivity;
import com.galnerex.linda.R;
import com.galnerex.linda.utils.DataCleanManage;
import com.galnerex.linda.utils.PreferenceUtil;
import com.galnerex.linda.utils.StringUtil;
import com.galnerex.linda.utils.ToastUtils;

/**
 * 设置
 */
public class SetActivity extends BaseActivity {

	private LinearLayout set_ll_notif;
	private LinearLayout set_ll_cache;
	private LinearLayout set_ll_about;
	private LinearLayout set_ll_suggest;
	private TextView set_tv_logout;
	private TextView set_tv_cache;
	private ImageView set_iv_notif;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_set);
	}

	@Override
	protected void findViewById() {
		set_ll_notif = (LinearLayout) findViewById(R.id.set_ll_notif);
		set_ll_cache = (LinearLayout) findViewById(R.id.set_ll_cache);
		set_ll_about = (LinearLayout) findViewById(R.id.set_ll_about);
		set_ll_suggest = (LinearLayout) findViewById(R.id.set_ll_suggest);
		set_tv_logout = (TextView) findViewById(R.id.set_tv_logout);
		set_tv_cache = (TextView) findViewById(R.id.set_tv_cache);
		set_iv_notif = (ImageView) findViewById(R.id.set_iv_notif);
	}

	@Override
	protected void setListener() {
		set_ll_notif.setOnClickListener(this);
		set_ll_cache.setOnClickListener(this);
		set_ll_about.setOnClickListener(this);
		set_ll_suggest.setOnClickListener(this);
		set_tv_logout.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		if (StringUtil.islogin()) {
			set_tv_logout.setText("退出当前账号");
		} else {
			set_tv_logout.setText("登录");
		}
		try {
			// Reading the cache size can throw; the error is only printed and the label keeps its
			// layout text.
			set_tv_cache.setText(DataCleanManage.getTotalCacheSize(context));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The key is spelled "nofif" and must match the toggle in onClick exactly, or the two read
		// different settings.
		boolean notif = PreferenceUtil.getBoolean("nofif", false);
		int resId = notif ? R.drawable.setting_sel : R.drawable.setting_nor;
		set_iv_notif.setImageResource(resId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_ll_notif: {
			// Toggles by reading the stored value, default false, and saving its negation, then
			// updates the icon to match.
			boolean notif = !PreferenceUtil.getBoolean("nofif", false);
			PreferenceUtil.putBoolean("nofif", notif);
			int resId = notif ? R.drawable.setting_sel : R.drawable.setting_nor;
			set_iv_notif.setImageResource(resId);
		}
			break;
		case R.id.set_ll_cache: {
			try {
				// The size is read again after cleaning so the label shows what is left. If
				// cleaning throws, the toast and the label update are both skipped.
				DataCleanManage.cleanApplicationData(context);
				ToastUtils.show(context, "已清除缓存");
				set_tv_cache.setText(DataCleanManage.getTotalCacheSize(context));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			break;
		case R.id.set_ll_about: {
			Intent intentab = new Intent(context, AboutActivity.class);
			startActivity(intentab);
		}
			break;
		case R.id.set_ll_suggest: {
			Intent intentsu = new Intent();
			if (StringUtil.islogin()) {
				intentsu.setClass(context, ComplainActivity.class);
				startActivity(intentsu);
			} else {
				intentsu.setClass(context, LoginActivity.class);
				// from = 1 marks a login started from the suggestion entry, so onActivityResult
				// can continue to the complaint screen.
				intentsu.putExtra("from", 1);
				startActivityForResult(intentsu, 300);
			}
		}
			break;
		case R.id.set_tv_logout: {
			if (StringUtil.islogin()) {
				StringUtil.exitLogin();
				// Closes the screen right after logout, so the label is not changed here.
				finish();
			} else {
				set_tv_logout.setText("登录");
				Intent intent = new Intent();
				intent.setClass(context, LoginActivity.class);
				startActivityForResult(intent, 300);
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result leaves the label unchanged. The data intent is read without a null
		// check, so a 400 result must come with an intent.
		if (requestCode == 300 && resultCode == 400) {
			set_tv_logout.setText("退出当前账号");
			if (data.getIntExtra("from", 0) == 1) {
				Intent intent = new Intent();
				intent.setClass(context, ComplainActivity.class);
				startActivity(intent);
			}
		}
	}

	@Override
	protected int isLoadTopBar() {
		return R.string.set_activity_title;
	}
}
