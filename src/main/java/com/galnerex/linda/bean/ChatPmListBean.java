/*
 * Serializable holder for one conversation's messages, as MsgListBean items, plus one avatar
 * string; the list is stored by reference and is null until set.
 */
package com.galnerex.linda.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 私信会话的消息列表
 *
 */
public class ChatPmListBean implements Serializable{
	
	private static final long serialVersionUID = -8302193421795284035L;
	private List<MsgListBean> msgList;
	private String avatar;
	
	
	public List<MsgListBean> getMsgList() {
		return msgList;
	}
	public void setMsgList(List<MsgListBean> msgList) {
		this.msgList = msgList;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	
	
}
