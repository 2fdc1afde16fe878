/*
 * Binds HomeTitleBean names to a grid with one TextView per cell, reusing cells through a
 * ViewHolder kept in the view's tag.
 */
package com.galnerex.linda.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnerex.linda.R;
import com.galnerex.linda.bean.HomeTitleBean;

import java.util.List;

public class HomeTitleGridviewAdapter extends BaseAdapter{
	private List<HomeTitleBean> homeTitleBeans;
	private Context context;
	
	public HomeTitleGridviewAdapter(Context context,List<HomeTitleBean> homeTitleBeans){
		this.homeTitleBeans = homeTitleBeans;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid asks for no items and getItem and getView are
		// not called.
		return homeTitleBeans == null ? 0 : homeTitleBeans.size();
	}

	@Override
	public Object getItem(int position) {
		
		return homeTitleBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a new cell is inflated and searched; a recycled cell returns its holder from
		// getTag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.home_title_gridview_item, null);
			holder.home_title_girdview_item_tv_title = (TextView)convertView.findViewById(R.id.home_title_girdview_item_tv_title);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		HomeTitleBean homeTitleBean = homeTitleBeans.get(position);
		holder.home_title_girdview_item_tv_title.setText(homeTitleBean.getName());
		
		
		return convertView;
	}
	
	/**
	 * Holds the cell's title view so that rebinding skips findViewById.
	 */
	public class ViewHolder{
		TextView home_title_girdview_item_tv_title;
	}

}
