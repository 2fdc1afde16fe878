/*
 * Serializable holder for one piece of post content, used as the elements of ReplyListBean's
 * reply_content list: an int type plus infor, originalInfo and url strings.
 */
package com.galnerex.linda.bean;

import java.io.Serializable;

/**
 * 帖子内容项
 *
 */
public class ContentBean implements Serializable{
	
	private static final long serialVersionUID = -3692030070762553288L;
	/**
	 * type is an int that reads 0 when unset; no constants for its values are defined here.
	 */
	private int type;
	private String infor;
	private String originalInfo;
	private String url;
	
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getInfor() {
		return infor;
	}
	public void setInfor(String infor) {
		this.infor = infor;
	}
	public String getOriginalInfo() {
		return originalInfo;
	}
	public void setOriginalInfo(String originalInfo) {
		this.originalInfo = originalInfo;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	
}
