/*
 * Runs a one-to-one chat screen. processLogic builds a pmInfos query from the ChatHistoryBean
 * passed as the "chat" extra, loads the messages with getData, and registers MsgReceiver so that
 * each reply broadcast reloads them. Sending adds the message to the list at once with status 1,
 * posts it, and sets its status from the response. The screen keeps ChatService running while it
 * is visible, and Constant.isReflash is set true in processLogic and false in onDestroy.
 */
package com.galnerex.linda.activiy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.galnerex.linda.BaseActivity;
import com.galnerex.linda.R;
import com.galnerex.linda.adapter.ChatAdapter;
import com.galnerex.linda.bean.ChatHistoryBean;
import com.galnerex.linda.bean.ChatPmListBean;
import com.galnerex.linda.bean.MsgListBean;
import com.galnerex.linda.net.ResponseListener;
import com.galnerex.linda.net.RestClient;
import com.galnerex.linda.service.ChatService;
import com.galnerex.linda.utils.Constant;
import com.galnerex.linda.utils.PreferenceUtil;
import com.galnerex.linda.utils.ToastUtils;
import com.galnerex.linda.utils.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天界面
 */
public class ChatActivity extends BaseActivity {

	/**
	 * This shadows BaseActivity's application-context field, so code here uses the activity; the
	 * receiver is registered and unregistered through it.
	 */
	private Context context = this;
	private ChatHistoryBean chatHistoryBean;
	private String pmInfos;
	private ListView chat_lv;
	private EditText reply_dialog_et_content;
	private TextView reply_dialog_tv_send;
	private List<MsgListBean> msgListBeans = new ArrayList<>();
	private ChatAdapter adapter;
	private MsgReceiver msgReceiver;

	private Intent serviceIntent = new Intent();
	private long startTime, endTime;
	private ImageView topbar_iv_left;
	private TextView topbar_tv_title;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_chat);
	}

	@Override
	protected void findViewById() {
		topbar_iv_left = (ImageView) findViewById(R.id.topbar_iv_left);
		topbar_tv_title = (TextView) findViewById(R.id.topbar_tv_title);
		chat_lv = (ListView) findViewById(R.id.chat_lv);
		reply_dialog_et_content = (EditText) findViewById(R.id.reply_dialog_et_content);
		reply_dialog_tv_send = (TextView) findViewById(R.id.reply_dialog_tv_send);
	}

	@Override
	protected void setListener() {
		topbar_iv_left.setOnClickListener(this);
		reply_dialog_tv_send.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		// The caller must pass a ChatHistoryBean as "chat"; without it the next line throws.
		chatHistoryBean = (ChatHistoryBean) getIntent().getSerializableExtra(
				"chat");

		topbar_tv_title.setText(chatHistoryBean.getToUserName());
		// Builds a one-element pmInfos array. For example, user 5, plid 7, pmid 9 and time 123
		// give [{"fromUid":5,"plid":7,"pmid":9,"time":"123"}]. Ids are unquoted and time is
		// quoted. A "reply" broadcast reloads this chat with it.
		pmInfos = "[{\"fromUid\":" + chatHistoryBean.getToUserId()
				+ ",\"plid\":" + chatHistoryBean.getPlid() + ",\"pmid\":"
				+ chatHistoryBean.getPmid() + ",\"time\":\""
				+ chatHistoryBean.getLastDateline() + "\"}]";
		getData(pmInfos);

		Constant.isReflash = true;
		msgReceiver = new MsgReceiver();
		final IntentFilter intentFilter = new IntentFilter();
		// Each "reply" broadcast (new messages from any sender) triggers a full reload of this
		// chat's message list.
		intentFilter.addAction(Constant.REPLY_ACTION);
		context.registerReceiver(msgReceiver, intentFilter);

		// Started in onResume and stopped in onPause.
		serviceIntent.setClass(context, ChatService.class);
	}

	@Override
	public void onBackPressed() {
		Intent intent=new Intent();
		// Both the back key and the top-left icon report result code 102 to the caller with an
		// empty intent.
		setResult(102,intent);
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.topbar_iv_left:
			Intent intent=new Intent();
			setResult(102,intent);
			finish();
			break;

		case R.id.reply_dialog_tv_send:
			// The keyboard is hidden before the empty check, so it closes even when nothing is
			// sent.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(reply_dialog_et_content.getWindowToken(), 0);
			final String content = reply_dialog_et_content.getText().toString();
			if (content == null || content.length() == 0) {
				ToastUtils.show(context, "请输入聊天内容");
			} else {
				// Holds one field, json. For toUid 5 and the text hi its value is
				// {"action":"send","toUid":5,"plid":0,"pmid":0,"msg":{"type":"text","content":"hi"}},
				// and quote adds the quotes and escapes any quotes inside the text.
				RequestParams params = new RequestParams();
				// 内容需转义后再放入JSON
				String string = "{\"action\":\"send\",\"toUid\":"
						+ chatHistoryBean.getToUserId()
						+ ",\"plid\":0,\"pmid\":0,\"msg\":{\"type\":\"text\",\"content\":"
						+ JSONObject.quote(content) + "}}";


				// The message is shown with sendStatus 1 before the request. The callbacks set
				// this message to 0 or 2.
				final MsgListBean msgListBean = new MsgListBean();
				msgListBean.setContent(content);
				msgListBean.setSender(PreferenceUtil.getString("uid"));
				msgListBean.setSendStatus(1);
				msgListBean.setTime(System.currentTimeMillis());
				msgListBeans.add(msgListBean);
				// The adapter is made when the message list first arrives.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				// Scrolling to size, one past the last index, brings the list to its bottom.
				chat_lv.smoothScrollToPosition(msgListBeans.size());

				params.put("json", string);
				RestClient.post(UrlUtil.SendMsg(), params, context,
						new ResponseListener(context) {
							@Override
							public void onStart() {
								// The field is cleared when the request starts and again in
								// failed, so a failed send does not restore the typed text.
								reply_dialog_et_content.setText("");
								super.onStart();
							}

							// A success callback leaves the message at status 1; only failed
							// changes it.
							@Override
							public void success(int statusCode,
									Header[] headers, JSONObject result) {
							}

							@Override
							public void failed(int statusCode,
									Header[] headers, Exception e) {
								// The server's confirmation reaches failed with the message 操作成功,
								// which is trimmed and compared ignoring case, and marks the
								// message sent (0). Any other message marks it 2 and goes on to
								// ResponseListener's default failure handling.
								if ("操作成功".equalsIgnoreCase(e.getMessage().trim())) {
									msgListBean.setSendStatus(0);
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}
									chat_lv.smoothScrollToPosition(msgListBeans.size());
									reply_dialog_et_content.setText("");
								}else {
									msgListBean.setSendStatus(2);
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}
									reply_dialog_et_content.setText("");
									chat_lv.smoothScrollToPosition(msgListBeans.size());

									super.failed(statusCode, headers, e);
								}
							}
						});

			}
			break;
		default:
			break;
		}
	}

	private void getData(final String pmInfos) {
		RequestParams params = new RequestParams();
		// For the pmInfos built in processLogic, pmlist becomes {"body":{"pmInfos":[{...}]}}; the
		// secret and token come from saved preferences.
		params.put("pmlist", "{\"body\":{\"pmInfos\":" + pmInfos + "}}");
		params.put("accessSecret", PreferenceUtil.getString("secret"));
		params.put("accessToken", PreferenceUtil.getString("token"));
		RestClient.post(UrlUtil.getPm(), params, context,
				new ResponseListener(context) {
					@Override
					public void success(int statusCode, Header[] headers,
							JSONObject result) {
						try {
							String string = result.getString("body");
							string = new JSONObject(string)
									.getString("pmList");
							System.out.println(string);
							string = string.trim();
							// pmList arrives as an array; stripping the outer brackets turns
							// "[{...}]" into "{...}", so fastjson parses it as one ChatPmListBean.
							if (string.startsWith("[")) {
								string = string.substring(1, string.length());
							}
							if (string.endsWith("]")) {
								string = string.substring(0, string.length() - 1);
							}
							ChatPmListBean chatPmListBean = com.alibaba.fastjson.JSONObject
									.parseObject(string, ChatPmListBean.class);
							// The server list replaces the whole local list, including messages
							// added locally by a send.
							msgListBeans.clear();
							msgListBeans.addAll(chatPmListBean.getMsgList());
							if (adapter == null) {

								// The adapter is created on the first load with that response's
								// avatar; later loads only refresh it.
								adapter = new ChatAdapter(
										context,
										msgListBeans,
										chatPmListBean.getAvatar());
								chat_lv.setAdapter(adapter);
								// The handler scrolls to the bottom in a later pass of the main
								// loop, after this callback returns.
								handler.sendEmptyMessage(0);
							} else {
								adapter.notifyDataSetChanged();
								handler.sendEmptyMessage(0);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.show(context, e.getMessage());
						}
					}
				});
	}

	private Handler handler = new Handler() {
		// This overrides dispatchMessage rather than handleMessage, so every message comes
		// straight here; only what 0 has an effect.
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (msgListBeans != null) {
					chat_lv.smoothScrollToPosition(msgListBeans.size());
				}

			default:
				break;
			}
		};

	};

	/**
	 * 广播接受者
	 *
	 */
	public class MsgReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The reload reuses the same pmInfos, so the request still carries the time taken from
			// the opening intent.
			if (Constant.REPLY_ACTION.equalsIgnoreCase(action)) {
				getData(pmInfos);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		startService(serviceIntent);
	}

	@Override
	protected void onPause() {
		if (serviceIntent != null) {
			serviceIntent.setClass(context, ChatService.class);
			stopService(serviceIntent);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (msgReceiver != null) {
			// Pairs with the registerReceiver call in processLogic and uses the same activity
			// context.
			context.unregisterReceiver(msgReceiver);
		}
		Constant.isReflash = false;
		super.onDestroy();
	}
}
