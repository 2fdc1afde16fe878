/*
 * Serializable holder for one private-message conversation entry: the other party's id, name and
 * avatar, two integer ids, and the time and summary text of the last message. All of it is set and
 * read through plain accessors with no checks.
 */
package com.galnerex.linda.bean;

import java.io.Serializable;

/**
 * 私信会话
 *
 */
public class ChatHistoryBean implements Serializable{
	
	/**
	 * Fixed version id for Java serialization; changing it stops previously serialized instances
	 * from deserializing.
	 */
	private static final long serialVersionUID = 1739443552384596695L;
	private String toUserId;
	private String toUserName;
	private String toUserAvatar;
	/**
	 * plid and pmid are ints and read 0 when never set, while the String fields read null.
	 */
	private int plid;
	private int pmid;
	private String lastDateline;
	private String lastSummary;
	
	
	public String getToUserId() {
		return toUserId;
	}
	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}
	public String getToUserName() {
		return toUserName;
	}
	public void setToUserName(String toUserName) {
		this.toUserName = toUserName;
	}
	public String getToUserAvatar() {
		return toUserAvatar;
	}
	public void setToUserAvatar(String toUserAvatar) {
		this.toUserAvatar = toUserAvatar;
	}
	public int getPlid() {
		return plid;
	}
	public void setPlid(int plid) {
		this.plid = plid;
	}
	public int getPmid() {
		return pmid;
	}
	public void setPmid(int pmid) {
		this.pmid = pmid;
	}
	public String getLastDateline() {
		return lastDateline;
	}
	public void setLastDateline(String lastDateline) {
		this.lastDateline = lastDateline;
	}
	public String getLastSummary() {
		return lastSummary;
	}
	public void setLastSummary(String lastSummary) {
		this.lastSummary = lastSummary;
	}
	
	
}
