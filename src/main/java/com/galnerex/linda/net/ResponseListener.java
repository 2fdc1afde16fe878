/*
 * Base handler for the async HTTP client. It shows an optional progress view while a request runs
 * and hides it on either outcome. Each reply then becomes a call to success with the parsed JSON
 * object or to failed with an exception. A reply counts as success only when its "head" object
 * carries the expected code. Subclasses supply success and may replace failed, whose default logs
 * the message and shows it as a toast.
 */
package com.galnerex.linda.net;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galnerex.linda.bean.ResponseErrorBean;
import com.galnerex.linda.utils.ToastUtils;
import com.galnerex.linda.widget.MyLinearLayout;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResponseListener extends AsyncHttpResponseHandler{
	
	private Context context;
	
	private MyLinearLayout pb;
	
	public ResponseListener(Context context) {
		this.context = context;
	}
	
	public ResponseListener(Context context, MyLinearLayout pb) {
		this.context = context;
		this.pb=pb;
	}
	
	@Override
	public void onStart() {
		if(pb!=null){
			pb.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		if(pb!=null){
			pb.setVisibility(View.GONE);
		}
		String msg = "网络不给力";
		// A non-empty body, decoded with the platform default charset, replaces the fixed fallback
		// message, and the original Throwable is kept as the cause.
		if(responseBody != null && responseBody.length > 0){
			msg = new String(responseBody);
		}
		failed(statusCode, headers, new Exception(msg, error));
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		if(pb!=null){
			pb.setVisibility(View.GONE);
		}
		String result = null;
		try {
			result = new String(responseBody, "utf-8");
			com.galnerex.linda.utils.Log.e("result", result);
			JSONObject jsonObject = new JSONObject(result);
			// A body without a "head" key makes getString throw JSONException, which also ends in
			// failed.
			ResponseErrorBean bean = JSON.parseObject(jsonObject.getString("head"), ResponseErrorBean.class);
			if(bean != null){
				String code = bean.getErrCode();
				String msg = bean.getErrInfo();
				// A null, empty or different code fails with errInfo as the exception message, and
				// only the exact value passes the parsed object to success.
				if(TextUtils.isEmpty(code) || !"00000000".equals(code)){
					failed(statusCode, headers, new Exception(msg));
				}else{
					success(statusCode, headers, jsonObject);
				}
			}else{
				failed(statusCode, headers, new Exception("网络不给力"));
			}
		} catch (UnsupportedEncodingException e) {
			failed(statusCode, headers, e);
			return;
		} catch (JSONException e) {
			failed(statusCode, headers, e);
			return;
		}
	}

	// 网络请求成功的回调
	public abstract void success(int statusCode, Header[] headers, JSONObject jsonObject);

	// 失败回调
	public void failed(int statusCode, Header[] headers, Exception e) {
		// 显示提示信息：Toast：e.getMessage();
		com.galnerex.linda.utils.Log.e("error", e.getMessage());
		ToastUtils.show(context, e.getMessage());
	}
}
