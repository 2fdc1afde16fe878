/*
 * Lists circle boards as text chips and highlights at most one: the row whose index equals
 * selectedPosition.
 */
package com.galnerex.linda.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnerex.linda.R;
import com.galnerex.linda.bean.CircleFeileiBean;

import java.util.List;

public class CircleBoardSelectAdapter extends BaseAdapter {
	private Context context;
	private List<CircleFeileiBean> circleFeileiBeans;
	/**
	 * -1 matches no row, so nothing is highlighted until setSelectedPosition is called.
	 */
	private int selectedPosition = -1;// 选中的位置

	public CircleBoardSelectAdapter(Context context,
			List<CircleFeileiBean> circleFeileiBeans) {
		this.context = context;
		this.circleFeileiBeans = circleFeileiBeans;
	}

	@Override
	public int getCount() {

		return circleFeileiBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return circleFeileiBeans.get(position);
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
			convertView = View.inflate(context, R.layout.item_circle_selectboard, null);
			holder.tv_circle_selectboard = (TextView) convertView.findViewById(R.id.tv_circle_selectboard);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_circle_selectboard.setText(circleFeileiBeans.get(position).getName());
		// Both branches set the background and the text colour, because a recycled row may still
		// carry the highlighted style from its earlier position.
		if (selectedPosition ==position) {
			holder.tv_circle_selectboard.setBackgroundResource(R.drawable.bg_publish_select);
			holder.tv_circle_selectboard.setTextColor(Color.WHITE);
		}else {
			holder.tv_circle_selectboard.setBackgroundResource(R.drawable.bg_publish);
			holder.tv_circle_selectboard.setTextColor(Color.BLACK);
		}
		return convertView;
	}

	public final class ViewHolder {
		TextView tv_circle_selectboard;
	}

	/**
	 * Only stores the index; rows change once the list is redrawn, for example through
	 * notifyDataSetChanged. After setSelectedPosition(2) and a redraw, row 2 is white on
	 * bg_publish_select and every other row is black on bg_publish.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}
}
