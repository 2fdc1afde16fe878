/*
 * Serializable holder for a title and a content_url string; it has the same shape as
 * LiveAndServiceBean, but the two types are not interchangeable.
 */
package com.galnerex.linda.bean;

import java.io.Serializable;

/**
 * 热点
 *
 */
public class HotPointBean implements Serializable{
	
	private static final long serialVersionUID = 631200871636111610L;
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
