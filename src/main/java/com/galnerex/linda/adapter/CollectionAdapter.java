/*
 * Binds each MyCardbean into a collection_list_item row showing its title, short last-reply date,
 * author nickname, like count and replies. It uses the inflater, the result list and the
 * getViewHolder lookup inherited from ModuleAdpaer.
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

public class CollectionAdapter extends ModuleAdpaer<MyCardbean> {

	public CollectionAdapter(Context context, List<MyCardbean> result) {
		super(context, result);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Inflates only when there is no recycled view; the child views are then looked up by id
		// through getViewHolder on every bind.
		if (null == view) {
			view = inflater.inflate(R.layout.collection_list_item, null);
		}
		TextView title = (TextView) getViewHolder(view, R.id.title);
		TextView time = (TextView) getViewHolder(view, R.id.time);
		TextView name = (TextView) getViewHolder(view, R.id.name);
		TextView praise = (TextView) getViewHolder(view, R.id.praise);
		TextView reply = (TextView) getViewHolder(view, R.id.reply);
		MyCardbean bean = result.get(position);
		title.setText(bean.getTitle());
		time.setText(DateUtil.getStringDateShort(bean.getLast_reply_date()));
		name.setText(bean.getUser_nick_name());
		// Appending "" yields a String, so the CharSequence overload of setText shows the count as
		// text.
		praise.setText(bean.getRecommendAdd() + "");
		reply.setText(bean.getReplies());
		return view;
	}
}
