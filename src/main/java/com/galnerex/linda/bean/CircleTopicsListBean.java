/*
 * Serializable holder for a single image string, used as the element type of CircleTopicsBean's
 * list.
 */
package com.galnerex.linda.bean;

import java.io.Serializable;

/**
 * 圈子话题图片
 *
 */
public class CircleTopicsListBean implements Serializable{
	
	private static final long serialVersionUID = -6921692654056874783L;
	private String image;
	
	
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	
	
}
