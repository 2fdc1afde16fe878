/*
 * Serializable holder for one user entry: uid, name and icon strings plus an int isFollow flag.
 */
package com.galnerex.linda.bean;

import java.io.Serializable;

/**
 * 关注/粉丝
 *
 */
public class FansBean implements Serializable{
	
	private static final long serialVersionUID = 3017375220482498139L;
	private String uid;
	private String name;
	private String icon;
	/**
	 * isFollow is an int rather than a boolean, so its meaning depends on the values the producer
	 * assigns; unset, it reads 0.
	 */
	private int isFollow;
	
	
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public int getIsFollow() {
		return isFollow;
	}
	public void setIsFollow(int isFollow) {
		this.isFollow = isFollow;
	}
	
	
}
