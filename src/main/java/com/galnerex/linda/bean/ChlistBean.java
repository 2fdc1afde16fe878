/*
 * Serializable holder for one item inside a FindBean list: an image, a name and a url, each a
 * String that stays null until its setter runs.
 */
package com.galnerex.linda.bean;

import java.io.Serializable;

/**
 * 发现子项
 *
 */
public class ChlistBean implements Serializable{
	
	private static final long serialVersionUID = 4590918294016240934L;
	private String image;
	private String name;
	private String url;
	
	
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	
}
