/*
 * Serializable holder for a title and a content_url string, the same fields as HotPointBean; the
 * setters store values without any checks.
 */
package com.galnerex.linda.bean;

import java.io.Serializable;

/**
 * 生活服务
 *
 */
public class LiveAndServiceBean implements Serializable{
	
	private static final long serialVersionUID = -1730142987879398416L;
	private String title;
	private String content_url;
	
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent_url() {
		return content_url;
	}
	public void setContent_url(String content_url) {
		this.content_url = content_url;
	}
	
	
}
