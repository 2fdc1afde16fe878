/*
 * Holds one board within a category. Ids and counts here are ints, unlike the string board_id in
 * ActiveListBean.
 */
package com.galnerex.linda.bean;

import java.io.Serializable;

/**
 * 分类下的板块
 *
 */
public class BoardListBean implements Serializable{
	
	/**
	 * Fixed id for Java serialization; changing it breaks reading instances serialized earlier.
	 */
	private static final long serialVersionUID = 3283504794315334565L;
	private int board_id;
	private String board_name;
	private String board_img;
	/**
	 * An int that stays 0 when the key is absent.
	 */
	private int forumfavs;
	private int is_focus;
	
	
	public int getBoard_id() {
		return board_id;
	}
	public void setBoard_id(int board_id) {
		this.board_id = board_id;
	}
	public String getBoard_name() {
		return board_name;
	}
	public void setBoard_name(String board_name) {
		this.board_name = board_name;
	}
	public String getBoard_img() {
		return board_img;
	}
	public void setBoard_img(String board_img) {
		this.board_img = board_img;
	}
	public int getForumfavs() {
		return forumfavs;
	}
	public void setForumfavs(int forumfavs) {
		this.forumfavs = forumfavs;
	}
	public int getIs_focus() {
		return is_focus;
	}
	public void setIs_focus(int is_focus) {
		this.is_focus = is_focus;
	}
	
	
}
