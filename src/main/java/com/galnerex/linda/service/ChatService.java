package com.galnerex.linda.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.galnerex.linda.bean.PmInfoBean;
import com.galnerex.linda.net.ResponseListener;
import com.galnerex.linda.net.RestClient;
import com.galnerex.linda.utils.Constant;
import com.galnerex.linda.utils.UrlUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Polls the heartbeat URL while Constant.isReflash is true, until the service is destroyed. Each response, success or failure,
 * starts the next request.
 */
public class ChatService extends Service {

	private long startTime;
	private long endTime;
	private boolean stopped;
	// The next poll is posted with a delay, so the main looper is never put to sleep.
	private Handler handler = new Handler();
	private Runnable heart = new Runnable() {

		@Override
		public void run() {
			getHeart();
		}
	};

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent does not start polling.
		if (intent != null) {
			getHeart();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// A stopped service polls no more; the chat starts it again when it resumes.
		stopped = true;
		handler.removeCallbacks(heart);
		stopSelf();
		super.onDestroy();
	}

	private void getHeart() {
		if (Constant.isReflash && !stopped) {
			// Marks the request start so an empty reply can be timed.
			startTime = System.currentTimeMillis();
			RestClient.get(UrlUtil.Heart(), getApplicationContext(),
					new ResponseListener(getApplicationContext()) {

						@Override
						public void failed(int statusCode, Header[] headers,
								Exception e) {
							// Overrides the default toast and retries at once, with no delay.
							getHeart();
						}

						@Override
						public void success(int statusCode, Header[] headers,
								JSONObject jsonObject) {
							String body;
							try {
								body = jsonObject.getString("body");
								String pmInfos = new JSONObject(body)
										.getString("pmInfos");
								@SuppressWarnings("unchecked")
								ArrayList<PmInfoBean> pmInfoBeans = (ArrayList<PmInfoBean>) com.alibaba.fastjson.JSONObject
										.parseArray(pmInfos, PmInfoBean.class);
								// Non-empty messages are broadcast under action "reply" as raw
								// JSON. The next poll follows 2 s later.
								if (pmInfoBeans != null
										&& pmInfoBeans.size() != 0) {
									Intent intent = new Intent();
									intent.setAction(Constant.REPLY_ACTION);
									intent.putExtra("pmInfos", pmInfos);
									sendBroadcast(intent);
									handler.postDelayed(heart, 2000);
								} else {
									endTime = System.currentTimeMillis();
									// For an empty reply, a request that took 2 s or more polls
									// again at once. A shorter one waits for the time it took, so
									// 500 ms leads to a 500 ms wait.
									if (endTime - startTime >= 2000) {
										getHeart();
									} else {
										handler.postDelayed(heart, endTime - startTime);
									}
								}
							} catch (JSONException e) {
								getHeart();
								e.printStackTrace();
							}

						}
					});
		}

	}

}
