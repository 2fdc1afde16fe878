/*
 * Lists fans from a FansBean list, with a follow/unfollow toggle on each row. It builds on
 * ModuleAdpaer for the inflater, the list, the context, view lookup and image display. A row shows
 * attent_nor when the bean's isFollow is 0 and attent_sel for any other value. Tapping attent_nor
 * sends the follow request and tapping attent_sel sends the cancel request; both go through
 * RestClient.get. On success the new isFollow is written into the bean and the two views swap, so
 * a later rebind shows the same state.
 */
package com.galnerex.linda.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnerex.linda.R;
import com.galnerex.linda.bean.FansBean;
import com.galnerex.linda.net.ResponseListener;
import com.galnerex.linda.net.RestClient;
import com.galnerex.linda.utils.UrlUtil;
import com.galnerex.linda.widget.MyLinearLayout;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class FansAdapter extends ModuleAdpaer<FansBean> {


	/**
	 * Handed to every ResponseListener that the follow and cancel requests create.
	 */
	private MyLinearLayout pb;

	public FansAdapter(Context context, List<FansBean> result,
			MyLinearLayout pb) {
		// The default avatar drawable is passed up to the base adapter.
		super(context, result, R.drawable.user_info_default_avatar);
		this.pb = pb;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.attend_list_item, null);
		}

		TextView name = (TextView) getViewHolder(view, R.id.name);
		ImageView icon = (ImageView) getViewHolder(view, R.id.icon);
		final LinearLayout attent_nor = (LinearLayout) getViewHolder(view,
				R.id.attent_nor);
		final LinearLayout attent_sel = (LinearLayout) getViewHolder(view,
				R.id.attent_sel);
		final FansBean bean = result.get(position);
		int isfllow = bean.getIsFollow();
		dispayImage(bean.getIcon(), icon);
		if (isfllow == 0) {
			attent_nor.setVisibility(View.VISIBLE);
			attent_sel.setVisibility(View.GONE);
		} else {
			attent_nor.setVisibility(View.GONE);
			attent_sel.setVisibility(View.VISIBLE);
		}
		name.setText(bean.getName());

		// Both listeners are replaced on each bind, so a recycled row acts on its current bean and
		// views.
		attent_sel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 执行取消关注请求
				cancle(bean, attent_nor, attent_sel);
			}
		});

		attent_nor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 执行关注请求
				attend(bean, attent_nor, attent_sel);
			}
		});

		return view;
	}

	private void attend(final FansBean bean, final LinearLayout attent_nor,
			final LinearLayout attent_sel) {
		RestClient.get(UrlUtil.getattend(bean.getUid()), context,
				new ResponseListener(context, pb) {
					@Override
					public void success(int statusCode, Header[] headers,
							JSONObject result) {
						// The bean is updated as well as the views, so the state stays right when
						// getView rebinds this row.
						bean.setIsFollow(1);
						attent_nor.setVisibility(View.GONE);
						attent_sel.setVisibility(View.VISIBLE);
					}

					@Override
					public void failed(int statusCode, Header[] headers,
							Exception e) {
						super.failed(statusCode, headers, e);
						// A failure whose message equals this fixed text is handled like a success
						// and sets isFollow to 1.
						if ("成功收听".equals(e.getMessage())) {
							bean.setIsFollow(1);
							attent_nor.setVisibility(View.GONE);
							attent_sel.setVisibility(View.VISIBLE);
						}
					}

				});
	}

	/**
	 * Mirrors attend, but uses the cancel URL and resets isFollow to 0.
	 */
	private void cancle(final FansBean bean, final LinearLayout attent_nor,
			final LinearLayout attent_sel) {
		RestClient.get(UrlUtil.getCancleAttend(bean.getUid()), context,
				new ResponseListener(context, pb) {
					@Override
					public void success(int statusCode, Header[] headers,
							JSONObject result) {
						bean.setIsFollow(0);
						attent_nor.setVisibility(View.VISIBLE);
						attent_sel.setVisibility(View.GONE);
					}

					@Override
					public void failed(int statusCode, Header[] headers,
							Exception e) {
						super.failed(statusCode, headers, e);
						// As in attend, this exact message counts as a completed cancel.
						if ("取消成功".equals(e.getMessage())) {
							bean.setIsFollow(0);
							attent_nor.setVisibility(View.VISIBLE);
							attent_sel.setVisibility(View.GONE);
						}
					}

				});
	}

}
