/*
 * Draws a column of board category names and highlights one of them. getView reuses rows through a
 * ViewHolder, sets the name and a click handler, and styles the row as selected or plain by
 * comparing against selectedPosition. A click hands the category's board list, position and id to
 * ShowBoardListListener. The highlight changes only after setSelectedPosition is called and the
 * list is redrawn.
 */
package com.galnerex.linda.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnerex.linda.R;
import com.galnerex.linda.bean.BoardCategoryBean;
import com.galnerex.linda.utils.ShowBoardListListener;

import java.util.List;

/**
 * 版块分类名称Adapter
 */
public class BoardCategoryNameAdapter extends BaseAdapter{
	
	private List<BoardCategoryBean> boardCategoryBeans;
	private Context context;
    /**
     * -1 matches no real row, so nothing is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = -1;
    private ShowBoardListListener listener;
    
    /**
     * 构造
     * @param context
     * @param boardCategoryBeans
     */
    public BoardCategoryNameAdapter(Context context,List<BoardCategoryBean> boardCategoryBeans,ShowBoardListListener listener){
    	this.context = context;
    	this.boardCategoryBeans=boardCategoryBeans;
    	this.listener = listener;
    }
    
	@Override
	public int getCount() {
		return boardCategoryBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return boardCategoryBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_board_category_name, null);
			holder.ll_board_category_name=(LinearLayout)convertView.findViewById(R.id.ll_board_category_name);
			holder.line_board_category_name=convertView.findViewById(R.id.line_board_category_name);
			holder.tv_board_category_name = (TextView) convertView.findViewById(R.id.tv_board_category_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(position==-1){
			holder.tv_board_category_name.setBackgroundResource(R.color.bg_board_category_name);
			holder.tv_board_category_name.setTextColor(Color.BLACK);
			holder.line_board_category_name.setVisibility(View.GONE);
		}else{
			final BoardCategoryBean boardCategoryBean = boardCategoryBeans.get(position);
			holder.tv_board_category_name.setText(boardCategoryBean.getBoard_category_name());
			// A click does not change selectedPosition itself; the listener receives the position
			// and decides what to select.
			holder.tv_board_category_name.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					listener.show(boardCategoryBean.getBoard_list(), position, boardCategoryBean.getBoard_category_id());
				}
			});
			// Both branches set the background, text colour and divider visibility, because a
			// recycled view may still carry the highlight from another row. For example, with
			// selectedPosition 2, row 2 gets a white background, colour 0xFF20ADFD and a visible
			// line, while every other row is reset.
			if(selectedPosition==position){
				holder.tv_board_category_name.setBackgroundResource(R.color.white);
				holder.tv_board_category_name.setTextColor(0xFF20ADFD);
				holder.line_board_category_name.setVisibility(View.VISIBLE);
			}else{
				holder.tv_board_category_name.setBackgroundResource(R.color.bg_board_category_name);
				holder.tv_board_category_name.setTextColor(Color.BLACK);
				holder.line_board_category_name.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	/**
	 * 设置选中项
	 * @param selectedPosition
	 */
	public void setSelectedPosition(int selectedPosition) {
		// Stores the value only. Views keep their old styling until getView runs again, for
		// example after notifyDataSetChanged.
		this.selectedPosition = selectedPosition;
	}
	
	public final class ViewHolder {
		LinearLayout ll_board_category_name;
		View line_board_category_name;
		TextView tv_board_category_name;
	}
}
