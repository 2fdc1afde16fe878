/*
 * Serializable holder for one board entry with fid, name, image and guanzhu strings.
 */
package com.galnerex.linda.bean;

import java.io.Serializable;

/**
 * 推荐关注板块
 *
 */
public class TuijianGuanzhuBean implements Serializable{
	
	private static final long serialVersionUID = -3424337477830028396L;
	private String fid;
	private String name;
	private String image;
	/**
	 * guanzhu is a String, not a boolean or an int, so any check on it must compare text.
	 */
	private String guanzhu;
	
	
	public String getFid() {
		return fid;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getGuanzhu() {
		return guanzhu;
	}
	public void setGuanzhu(String guanzhu) {
		this.guanzhu = guanzhu;
	}
	
	
}
