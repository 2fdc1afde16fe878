/*
 * Shows the user's search keywords, one per row, each with a cancel button. The adapter never
 * changes the list itself. Both taps call the SearchListener with the keyword, its position and an
 * action code: 0 from the text and 1 from the cancel button. Any removal and refresh is left to
 * the listener.
 */
package com.galnerex.linda.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.galnerex.linda.R;
import com.galnerex.linda.utils.SearchListener;
import com.galnerex.linda.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索关键词的适配器
 */
public class SearchStringAdapter extends BaseAdapter{
	
	private Context context;
	private SearchListener searchListener;
	private List<String> searchKeyLists = new ArrayList<String>();
	private List<String> searchKeyListsHelper = new ArrayList<String>();
	

	public SearchStringAdapter(Context context,List<String> searchKeyLists,SearchListener searchListener){
		this.context = context;
		// The list is kept by reference, so the listener can edit it and then call
		// notifyDataSetChanged to update the rows.
		this.searchKeyLists = searchKeyLists;
		this.searchListener = searchListener;
	}

	@Override
	public int getCount() {
		return searchKeyLists.size();
	}

	@Override
	public Object getItem(int position) {
		return searchKeyLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_search_string, null);
			holder.tv_search_string = (TextView) convertView.findViewById(R.id.tv_search_string);
			holder.btn_search_string_cancel = (Button) convertView.findViewById(R.id.btn_search_string_cancel);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_search_string.setText(searchKeyLists.get(position));
		holder.tv_search_string.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The keyword is read again at tap time, so it reflects the list's content at that
				// moment rather than at bind time.
				searchListener.search(searchKeyLists.get(position),position,0);
			}
		});
		holder.btn_search_string_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ToastUtils.show(context, "xxx");
				searchListener.search(searchKeyLists.get(position),position,1);
			}
		});
		return convertView;
	}
	public final class ViewHolder{
		TextView tv_search_string;
		Button btn_search_string_cancel;
	}

}
