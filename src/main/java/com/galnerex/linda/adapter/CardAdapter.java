/*
 * Shows the user's posts as rows with a title, the last reply date, the author's nickname, a
 * praise count and a hits value. Rows are inflated only when none is recycled, and each field is
 * read through the base class's getViewHolder.
 */
package com.galnerex.linda.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnerex.linda.R;
import com.galnerex.linda.bean.MyCardbean;
import com.galnerex.linda.utils.DateUtil;

import java.util.List;

public class CardAdapter extends ModuleAdpaer<MyCardbean> {

	public CardAdapter(Context context, List<MyCardbean> result) {
		super(context, result);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if(view==null){
			view = inflater.inflate(R.layout.card_list_item, null);
		}
		TextView title = (TextView) getViewHolder(view,R.id.title);
		TextView time = (TextView) getViewHolder(view, R.id.time);
		TextView name = (TextView) getViewHolder(view, R.id.name);
		TextView praise = (TextView) getViewHolder(view, R.id.praise);
		TextView reply = (TextView) getViewHolder(view, R.id.reply);
		final MyCardbean bean = result.get(position);
		title.setText(bean.getTitle());
		// The stored last-reply date is formatted by DateUtil.getStringDateShort before it is
		// shown.
		time.setText(DateUtil.getStringDateShort(bean.getLast_reply_date()));
		name.setText(bean.getUser_nick_name());
		// Appending "" makes a String, so setText does not treat the number as a string resource
		// id.
		praise.setText(bean.getRecommendAdd()+"");
		reply.setText(bean.getHits());
		return view;
	}

	

}
