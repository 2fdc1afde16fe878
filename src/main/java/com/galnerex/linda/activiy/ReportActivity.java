/*
 * Lets the user file a report against a reply, a user or a thread, whose kind and id arrive as the
 * intent extras "type" and "id". processLogic reads the extras once and turns the top bar into
 * cancel and submit buttons, with a title chosen by type; onClick later uses the same type to set
 * the idType parameter. On submit, non-empty text is URL-encoded and posted together with the
 * stored token and secret, and the listener's failure callback decides whether the screen closes.
 */
package com.galnerex.linda.activiy;

import android.content.Context;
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

import java.net.URLEncoder;

import org.apache.http.Header;
import org.json.JSONObject;

public class ReportActivity extends BaseActivity {
	private Context context = this;
	private ImageView topbar_iv_left;
	private TextView topbar_tv_left;//头部左按钮
	private TextView topbar_tv_right;//头部右按钮
	private TextView topbar_tv_title;//标题
	private EditText report_edit;
	private MyLinearLayout report_progress_bar;
	/**
	 * Defaults to 0 when the intent has no "type" extra, so a reply report is assumed.
	 */
	private int type;
	private String id;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_report);
	}

	@Override
	protected void findViewById() {
		topbar_iv_left = (ImageView) findViewById(R.id.topbar_iv_left);
		topbar_tv_left = (TextView) findViewById(R.id.topbar_tv_left);
		topbar_tv_title = (TextView) findViewById(R.id.topbar_tv_title);
		topbar_tv_right = (TextView) findViewById(R.id.topbar_tv_right);
		report_edit = (EditText) findViewById(R.id.report_edit);
	}

	@Override
	protected void setListener() {
		topbar_tv_left.setOnClickListener(this);
		topbar_tv_right.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);
		id = intent.getStringExtra("id");
		// The icon back button is hidden and replaced by the text buttons set up below.
		topbar_iv_left.setVisibility(View.GONE);
		topbar_tv_left.setVisibility(View.VISIBLE);
		topbar_tv_right.setVisibility(View.VISIBLE);
		topbar_tv_left.setText("取消");
		topbar_tv_right.setText("提交");
		topbar_tv_left.setTextColor(getResources().getColor(R.color.white));
		topbar_tv_right.setTextColor(getResources().getColor(R.color.white));

		switch (type) {
		case 0:// 回帖
			topbar_tv_title.setText("举报回帖");
			break;
		case 1:// 用户
			topbar_tv_title.setText("举报用户");
			break;
		case 2:// 主题
			topbar_tv_title.setText("举报帖子");
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {// thread, 主题 post, 回复 user, 用户
		switch (v.getId()) {
		case R.id.topbar_tv_left:// 取消
			finish();
			break;
		case R.id.topbar_tv_right:// 提交
			String content = report_edit.getText().toString();
			if (!TextUtils.isEmpty(content)) {
				// URLEncoder encodes spaces as "+"; swapping them for "%20" turns, for example,
				// "bad post" into "bad%20post".
				content = URLEncoder.encode(content).replaceAll("\\+", "%20");
				RequestParams params = new RequestParams();
				// A type outside 0 to 2 leaves idType unset, while id and message are still sent.
				switch (type) {
				case 0:// 回帖
					params.put("idType", "post");
					break;
				case 1:// 用户
					params.put("idType", "user");
					break;
				case 2:// 主题
					params.put("idType", "thread");
					break;

				default:
					break;
				}
				params.put("id", id);
				params.put("message", content);
				// Token and secret are read from preferences at submit time, so the values current
				// at that moment are used.
				params.put("accessToken", PreferenceUtil.getString("token"));
				params.put("accessSecret", PreferenceUtil.getString("secret"));
				RestClient.post(UrlUtil.report(), params, context,
						new ResponseListener(context, report_progress_bar) {
							@Override
							public void success(int code, Header[] headers,
									JSONObject response) {
							}

							// 服务端以失败回调返回"举报成功"的提示
							@Override
							public void failed(int code, Header[] headers,
									Exception throwable) {
								// A report counts as accepted only when the failure message,
								// trimmed, equals "举报成功". Any other message (or none) is shown as
								// an error and the screen stays open.
								if (throwable.getMessage() != null && "举报成功".equalsIgnoreCase(throwable
										.getMessage().trim())) {
									finish();
									ToastUtils.show(context, "举报成功");
								} else
									ToastUtils.show(context,
											throwable.getMessage());
							}
						});
			} else {
				// Empty text sends nothing and keeps the screen open.
				ToastUtils.show(context, "请输入举报原因");
			}
			break;
		}
	}
}
