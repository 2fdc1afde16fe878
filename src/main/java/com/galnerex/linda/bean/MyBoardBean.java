/*
 * Serializable holder for one board entry with an int id, title and icon strings, and an int
 * forumfavs.
 */
package com.galnerex.linda.bean;

import java.io.Serializable;

/**
 * 我关注的板块
 *
 */
public class MyBoardBean implements Serializable{
	
	private static final long serialVersionUID = 4003377155545844410L;
	/**
	 * id and forumfavs are ints that read 0 when never set, so a 0 cannot be told apart from a
	 * missing value.
	 */
	private int id;
	private String title;
	private String icon;
	private int forumfavs;
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public int getForumfavs() {
		return forumfavs;
	}
	public void setForumfavs(int forumfavs) {
		this.forumfavs = forumfavs;
	}
	
	
}
