package com.galnerex.linda.utils;

import com.galnerex.linda.bean.BoardListBean;

import java.util.List;

/**
 * Receives one page of boards along with its size and current page number.
 */
public interface ShowBoardListListener {
	/**
	 * 对回调后数据进行显示
	 */
	void show(List<BoardListBean> forum_list,int size,int currentpage);
}
