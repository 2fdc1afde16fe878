/*
 * Serializable holder for one message in a ChatPmListBean list: sender, content, an int sendStatus
 * and a long time.
 */
package com.galnerex.linda.bean;

import java.io.Serializable;

/**
 * 私信消息
 *
 */
public class MsgListBean implements Serializable{
	
	private static final long serialVersionUID = 3052300788000325047L;
	private String sender;
	private String content;
	private int sendStatus;
	/**
	 * time is a long, unlike ChatHistoryBean's String lastDateline; its unit is whatever the code
	 * filling it uses.
	 */
	private long time;
	
	
	public String getSender() {
		return sender;
	}
	public void setSender(String sender) {
		this.sender = sender;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getSendStatus() {
		return sendStatus;
	}
	public void setSendStatus(int sendStatus) {
		this.sendStatus = sendStatus;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	
	
}
