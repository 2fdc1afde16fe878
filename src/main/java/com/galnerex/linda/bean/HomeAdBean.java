/*
 * Serializable holder for title, image url, idtype, url and id strings, all set and read through
 * plain accessors without validation.
 */
package com.galnerex.linda.bean;

import java.io.Serializable;

/**
 * 首页轮播广告
 *
 */
public class HomeAdBean implements Serializable{
	
	private static final long serialVersionUID = 3889521338961411446L;
	private String title;
	private String imgurl;
	/**
	 * idtype, url and id are stored independently; this class does not decide which of them a
	 * click should use.
	 */
	private String idtype;
	private String url;
	private String id;
	
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public String getIdtype() {
		return idtype;
	}
	public void setIdtype(String idtype) {
		this.idtype = idtype;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	
}
