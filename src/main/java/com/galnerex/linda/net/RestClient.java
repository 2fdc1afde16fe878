/*
 * Sends every GET and POST through one static AsyncHttpClient, so all requests share its settings.
 */
package com.galnerex.linda.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 网络请求：所有请求共用一个AsyncHttpClient
 */
public class RestClient {

	/**
	 * Configured once in the static block below, before any call to get or post can use it.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	static {
		// 超时时间（毫秒）
		client.setTimeout(20 * 1000);
	}

	public static void get(String url, Context context, AsyncHttpResponseHandler responseHandler) {
		client.get(context, url, responseHandler);
	}

	public static void post(String url, RequestParams params, Context context, AsyncHttpResponseHandler responseHandler) {
		client.post(context, url, params, responseHandler);
	}
}
