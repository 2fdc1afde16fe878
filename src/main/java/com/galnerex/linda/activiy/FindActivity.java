/*
 * Shows a web page inside this screen: the launching intent's "title" extra fills the top bar and
 * its "url" extra is loaded into the WebView. The inner client keeps followed links inside the
 * same WebView. The chrome client swaps a progress bar and a second view as loading advances. The
 * back key walks the WebView's history before leaving the screen.
 */
package com.galnerex.linda.activiy;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnerex.linda.BaseActivity;
import com.galnerex.linda.R;

public class FindActivity extends BaseActivity {

	private TextView topbar_tv_title;
	private WebView fwv_find;
	private ProgressBar pb_find;
	/**
	 * Visible only after a page reaches full progress; hidden whenever the progress bar is shown.
	 */
	private View v_find;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_find_webview);
	}

	@Override
	protected void findViewById() {
		topbar_tv_title = (TextView) findViewById(R.id.topbar_tv_title);
		fwv_find = (WebView) findViewById(R.id.fwv_find);
		pb_find = (ProgressBar) findViewById(R.id.pb_find);
		v_find = findViewById(R.id.v_find);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.topbar_iv_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void processLogic() {
		Intent intent = getIntent();
		topbar_tv_title.setText(intent.getStringExtra("title"));
		WebSettings webSettings = fwv_find.getSettings();
		fwv_find.setWebViewClient(new MyWebViewClient());
		fwv_find.setWebChromeClient(new MyWebChromeClient());
		// 让WebView支持可以执行Javascript
		webSettings.setJavaScriptEnabled(true);
		// 支持映射控件的缩放
		webSettings.setBuiltInZoomControls(true);
		// 允许 JavaScript 打开窗口
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 针对 <meta name="viewport"> 标签支持
		webSettings.setUseWideViewPort(true);
		fwv_find.setVerticalScrollBarEnabled(false);
		fwv_find.setHorizontalScrollBarEnabled(false);
		fwv_find.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		fwv_find.loadUrl(intent.getStringExtra("url"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back first steps to the previous page in the WebView; only when no earlier page exists
		// does the key reach the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && fwv_find.canGoBack()) {
			fwv_find.goBack(); // goBack()表示返回WebView的上一页面
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 使用 WebViewClient 让所有链接都由自己处理
	 */
	public class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Reloading the URL in the same view and returning true keeps navigation here instead
			// of handing the link to another app.
			view.loadUrl(url);
			return true;
		}
	}

	/**
	 * 使用 WebChromeClient 处理进度条加载进度等
	 */
	public class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress == 100) {
				// 网页加载完成
				pb_find.setVisibility(View.GONE);
				v_find.setVisibility(View.VISIBLE);
			} else {
				// 加载中
				if (pb_find.getVisibility() == View.GONE) {
					pb_find.setVisibility(View.VISIBLE);
					v_find.setVisibility(View.GONE);
				}
				pb_find.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}

	}

}
