/*
 * Binds one circle post per row. The ModuleAdpaer base supplies the inflater, the result list,
 * getViewHolder and dispayImage, and receives default_img_icon from the constructor. Each row
 * shows the title, the day and month of the last reply, the picture, the recommend count and the
 * hits.
 */
package com.galnerex.linda.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnerex.linda.R;
import com.galnerex.linda.bean.LinDaCircleBean;
import com.galnerex.linda.utils.DateUtil;

import java.util.List;

public class MyCircleAdapter extends ModuleAdpaer<LinDaCircleBean>{

	public MyCircleAdapter(Context context, List<LinDaCircleBean> result) {
		super(context, result, R.drawable.default_img_icon);
	}

	@Override
	public View getView(int arg0, View view, ViewGroup arg2) {
		// Only a null view is inflated; a recycled view is reused as is, and its children are
		// fetched with getViewHolder on every bind.
		if (view == null) {
			view = inflater.inflate(R.layout.my_circle_list_item, null);
		}
		TextView title = getViewHolder(view, R.id.title);
		TextView day = getViewHolder(view, R.id.day);
		TextView month = getViewHolder(view, R.id.month);
		ImageView icon = getViewHolder(view, R.id.icon);
		TextView praise = getViewHolder(view, R.id.praise);
		TextView reply = getViewHolder(view, R.id.reply);
		LinDaCircleBean bean = result.get(arg0);
		title.setText(bean.getTitle());
		day.setText(DateUtil.getDay(bean.getLast_reply_date()));
		month.setText(DateUtil.getMoth(bean.getLast_reply_date())+"月");
		dispayImage(bean.getPic_path(), icon);
		// Counts are turned into text by appending an empty string, because an int passed to
		// setText is read as a string resource id.
		praise.setText(bean.getRecommendAdd()+"");
		reply.setText(bean.getHits()+"");
		return view;
	}

}
