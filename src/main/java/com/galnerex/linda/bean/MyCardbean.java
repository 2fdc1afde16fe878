/*
 * Serializable holder for one post entry: topic id, title, subject, board name, nickname, last
 * reply date, hits, replies, recommendAdd and a list of picture strings, all with plain accessors.
 */
package com.galnerex.linda.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的帖子
 *
 */
public class MyCardbean implements Serializable{
	
	private static final long serialVersionUID = -9022796373018519420L;
	private String topic_id;
	private String title;
	private String subject;
	private String board_name;
	private String user_nick_name;
	/**
	 * last_reply_date is a long here but a String in CommunityListBean, SurroundingPostBean and
	 * LinDaCircleBean; it reads 0 when never set.
	 */
	private long last_reply_date;
	/**
	 * hits, replies and recommendAdd are Strings and must be parsed before any numeric use.
	 */
	private String hits;
	private String replies;
	private String recommendAdd;
	/**
	 * The setter keeps the caller's list rather than a copy, so later changes to that list show
	 * through getPic_list.
	 */
	private List<String> pic_list;
	
	
	public String getTopic_id() {
		return topic_id;
	}
	public void setTopic_id(String topic_id) {
		this.topic_id = topic_id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getBoard_name() {
		return board_name;
	}
	public void setBoard_name(String board_name) {
		this.board_name = board_name;
	}
	public String getUser_nick_name() {
		return user_nick_name;
	}
	public void setUser_nick_name(String user_nick_name) {
		this.user_nick_name = user_nick_name;
	}
	public long getLast_reply_date() {
		return last_reply_date;
	}
	public void setLast_reply_date(long last_reply_date) {
		this.last_reply_date = last_reply_date;
	}
	public String getHits() {
		return hits;
	}
	public void setHits(String hits) {
		this.hits = hits;
	}
	public String getReplies() {
		return replies;
	}
	public void setReplies(String replies) {
		this.replies = replies;
	}
	public String getRecommendAdd() {
		return recommendAdd;
	}
	public void setRecommendAdd(String recommendAdd) {
		this.recommendAdd = recommendAdd;
	}
	public List<String> getPic_list() {
		return pic_list;
	}
	public void setPic_list(List<String> pic_list) {
		this.pic_list = pic_list;
	}
	
	
}
