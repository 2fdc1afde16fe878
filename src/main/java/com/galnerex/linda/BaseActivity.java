/*
 * Sets the startup order for subclasses: onCreate removes the title bar, stores the application
 * context and the shared image loader, then runs the hooks loadViewLayout, findViewById,
 * setListener and processLogic in that order. The shared top bar and the loading view pb are wired
 * between the layout and the lookups. A subclass turns the top bar on by returning a title string
 * id from isLoadTopBar.
 */
package com.galnerex.linda;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnerex.linda.widget.MyLinearLayout;

/**
 * Activity基类，用于初始化布局、监听、网络请求等等
 * 之类所有的Activity都必须继承BaseActivity
 *
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	protected Context context;

	protected ImageLoader imageLoader;
	//顶部相关控件
	protected ImageView top_left, top_iv_right;
	protected TextView top_title, top_tv_right;

	//加载中显示的控件
	protected MyLinearLayout pb;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// This has to run before loadViewLayout calls setContentView, because Android refuses
		// window features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// This is the application context, not the activity; subclasses that need an activity
		// context must use this instead.
		context = this.getApplicationContext();
		imageLoader = ImageLoader.getInstance();

		initView();

	}

	/**
	 * 初始化操作
	 */
	private void initView()
	{
		// The layout has to be set first, because loadTopBar and the subclass lookups search for
		// views in it.
		loadViewLayout();
		loadTopBar(isLoadTopBar());
		findViewById();
		setListener();
		processLogic();
	}

	/**
	 * 初始化顶部状态栏
	 * @param titleId 传入0即不加载顶部状态栏
	 * 写异常是因为有些界面不需要pb 所以pb 有可能为null
	 */
	private void loadTopBar(int titleId) {
		try {
			// This is null when the layout has no pb view; the catch only matters when a view of
			// another type uses that id.
			pb = (MyLinearLayout) findViewById(R.id.pb);
		} catch (Exception e) {

		}
		// With a nonzero title id the layout must contain topbar_iv_left and topbar_tv_title, or
		// the lines below throw.
		if (titleId != 0) {
			top_left = (ImageView) findViewById(R.id.topbar_iv_left);
			top_title = (TextView) findViewById(R.id.topbar_tv_title);
			top_tv_right = (TextView) findViewById(R.id.topbar_tv_right);
			top_iv_right = (ImageView) findViewById(R.id.topbar_iv_right);
			top_title.setText(titleId);
			top_left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					finish();
				}
			});
		}
	}

	/**
	 * 是否加载顶部状态栏
	 * @return 为0，即不加载，子类可重写改变
	 */
	protected int isLoadTopBar() {
		// Zero means no top bar; a string resource id turns the bar on and also becomes its title.
		return 0;
	}

	/**
	 * 为当前activity加载布局，如setContentView(R.layout.main),必须子类实现
	 */
	protected abstract void loadViewLayout();

	/**
	 * 找当前布局中的控件id，比如findViewById(R.id.xxx);如必须子类实现
	 */
	protected abstract void findViewById();

	/**
	 * 设置控件监听器，如setListener,必须子类实现
	 */
	protected abstract void setListener();

	/**
	 * 处理业务逻辑，如网络请求等，必须子类实现
	 */
	protected abstract void processLogic();
}
