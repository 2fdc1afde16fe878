/*
 * Shows each FindBean as a titled section that holds a MyGridView of its chlist entries. getView
 * sets the section name and gives the grid a new ChlistAdapter on every bind, so a recycled row
 * never keeps the previous section's children.
 */
package com.galnerex.linda.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnerex.linda.R;
import com.galnerex.linda.bean.FindBean;
import com.galnerex.linda.widget.MyGridView;

import java.util.List;

public class FindAdpter extends BaseAdapter {
	private Context context;
	private List<FindBean> findBeans;

	public FindAdpter(Context context, List<FindBean> findBeans) {
		this.context = context;
		this.findBeans = findBeans;
	}

	/**
	 * findBeans must be non-null, because it is read without a check.
	 */
	public int getCount() {
		return findBeans.size();
	}

	public Object getItem(int position) {
		return findBeans.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_find, null);
			holder.gv_liveandservice = (MyGridView) convertView
					.findViewById(R.id.gv_liveandservice);
			holder.tv_liveandservice = (TextView) convertView
					.findViewById(R.id.tv_liveandservice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_liveandservice.setText(findBeans.get(position).getName());
		// A fresh ChlistAdapter on each bind means the grid's old data never needs resetting.
		ChlistAdapter chlistAdapter = new ChlistAdapter(context, findBeans
				.get(position).getChlist());
		holder.gv_liveandservice.setAdapter(chlistAdapter);
		return convertView;
	}

	public final class ViewHolder {
		MyGridView gv_liveandservice;
		TextView tv_liveandservice;
	}
}
