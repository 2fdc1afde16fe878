/*
 * Serializable holder for a title and an id string; the class name starts lower-case, so
 * references must spell it topTopicBean exactly.
 */
package com.galnerex.linda.bean;

import java.io.Serializable;

/**
 * 置顶帖子
 *
 */
public class topTopicBean implements Serializable{
	
	private static final long serialVersionUID = -7784265853106150709L;
	private String title;
	private String id;
	
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	
}
