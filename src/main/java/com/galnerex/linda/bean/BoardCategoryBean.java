/*
 * Holds one board category, with its boards nested as BoardListBean items in board_list.
 */
package com.galnerex.linda.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 板块分类
 *
 */
public class BoardCategoryBean implements Serializable{
	
	/**
	 * Fixed id for Java serialization; changing it breaks reading instances serialized earlier.
	 */
	private static final long serialVersionUID = -8907186339906318643L;
	private int board_category_id;
	private String board_category_name;
	/**
	 * Serializing a category also serializes this list, which works because BoardListBean is
	 * Serializable.
	 */
	private List<BoardListBean> board_list;
	
	
	public int getBoard_category_id() {
		return board_category_id;
	}
	public void setBoard_category_id(int board_category_id) {
		this.board_category_id = board_category_id;
	}
	public String getBoard_category_name() {
		return board_category_name;
	}
	public void setBoard_category_name(String board_category_name) {
		this.board_category_name = board_category_name;
	}
	public List<BoardListBean> getBoard_list() {
		return board_list;
	}
	public void setBoard_list(List<BoardListBean> board_list) {
		this.board_list = board_list;
	}
	
	
}
