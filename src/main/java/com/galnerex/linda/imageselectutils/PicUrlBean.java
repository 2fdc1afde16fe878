/*
 * Serializable holder for one uploaded picture's address, kept in urlName and read and written
 * through its getter and setter.
 */
package com.galnerex.linda.imageselectutils;

import java.io.Serializable;

/**
 * 上传图片地址
 *
 */
public class PicUrlBean implements Serializable{
	
	private static final long serialVersionUID = -6307956687872664034L;
	private String urlName;
	
	
	public String getUrlName() {
		return urlName;
	}
	public void setUrlName(String urlName) {
		this.urlName = urlName;
	}
	
	
}
