package com.galnerex.linda;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

/**
 * 带 Fragment 的 Activity 基类，和 BaseActivity 一样按顺序初始化布局、控件、监听和业务逻辑。
 * context 是 Activity 本身。
 */
public abstract class FragmentBaseActivity extends FragmentActivity implements View.OnClickListener {

	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 必须在 setContentView 之前
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		// 顺序不能变：布局 → 控件 → 监听 → 业务逻辑
		loadViewLayout(savedInstanceState);
		findViewById();
		setListener();
		processLogic();
	}

	@Override
	public void onClick(View v) {
		onClickEvent(v);
	}

	/**
	 * 加载布局，如 setContentView(R.layout.main)
	 */
	protected abstract void loadViewLayout(Bundle savedInstanceState);

	/**
	 * 找布局中的控件
	 */
	protected abstract void findViewById();

	/**
	 * 设置控件监听器
	 */
	protected abstract void setListener();

	/**
	 * 处理业务逻辑，如网络请求
	 */
	protected abstract void processLogic();

	/**
	 * 点击事件
	 */
	protected abstract void onClickEvent(View v);
}
