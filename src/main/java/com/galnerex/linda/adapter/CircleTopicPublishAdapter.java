/*
 * Lists classification names and highlights at most one row: the row whose position equals
 * selectedPosition gets bg_publish_select with white text, and every other row gets bg_publish
 * with black text.
 */
package com.galnerex.linda.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnerex.linda.R;
import com.galnerex.linda.bean.CircleTopicsBean;

import java.util.List;

public class CircleTopicPublishAdapter extends BaseAdapter {

	private Context context;
	List<CircleTopicsBean> circleTopicsBeans;
	/**
	 * -1 matches no position, so no row is highlighted until setSelectedPosition is called.
	 */
	private int selectedPosition = -1;

	public CircleTopicPublishAdapter(Context context,
			List<CircleTopicsBean> circleTopicsBeans) {
		this.context = context;
		this.circleTopicsBeans = circleTopicsBeans;
	}

	@Override
	public int getCount() {
		return circleTopicsBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return circleTopicsBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.item_circle_selectboard, null);
			holder.tv_circle_selectboard = (TextView) convertView
					.findViewById(R.id.tv_circle_selectboard);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_circle_selectboard.setText(circleTopicsBeans.get(position)
				.getClassificationType_name());

		// Both branches restyle the text view, since a recycled view keeps the styling of the row
		// it showed before.
		if (selectedPosition == position) {
			holder.tv_circle_selectboard.setBackgroundResource(R.drawable.bg_publish_select);// 设置选中item的背景
			holder.tv_circle_selectboard.setTextColor(Color.WHITE);
		} else {
			holder.tv_circle_selectboard.setBackgroundResource(R.drawable.bg_publish);
			holder.tv_circle_selectboard.setTextColor(Color.BLACK);
		}
		return convertView;
	}

	public final class ViewHolder {
		TextView tv_circle_selectboard;
	}

	/**
	 * Only stores the index; rows change their look the next time getView runs, for example after
	 * notifyDataSetChanged.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}
}
