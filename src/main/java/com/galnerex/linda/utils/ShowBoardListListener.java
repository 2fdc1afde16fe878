package com.galnerex.linda.utils;

import com.galnerex.linda.bean.BoardListBean;

import java.util.List;

/**
 * Receives one category's boards along with the category's list position and board category id.
 */
public interface ShowBoardListListener {
	/**
	 * 对回调后数据进行显示
	 */
	void show(List<BoardListBean> forum_list,int position,int boardCategoryId);
}
