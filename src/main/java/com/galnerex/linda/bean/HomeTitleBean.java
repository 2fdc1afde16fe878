/*
 * Serializable holder pairing a fid string with a name; both stay null until their setters run.
 */
package com.galnerex.linda.bean;

import java.io.Serializable;

/**
 * 首页标题栏板块
 *
 */
public class HomeTitleBean implements Serializable{
	
	private static final long serialVersionUID = -2391255910322615627L;
	private String fid;
	private String name;
	
	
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
	
	
}
