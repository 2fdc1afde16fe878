/*
 * Serializable holder for one post entry that also carries a distance: topic id, title, subject,
 * last reply date, author nickname, hits, replies, distance and picture path, all Strings with
 * plain accessors.
 */
package com.galnerex.linda.bean;

import java.io.Serializable;

/**
 * 周边帖子
 *
 */
public class SurroundingPostBean implements Serializable{
	
	private static final long serialVersionUID = 5259434907509393874L;
	private String topic_id;
	private String title;
	private String subject;
	/**
	 * last_reply_date is a String here, unlike the long in MyCardbean.
	 */
	private String last_reply_date;
	private String user_nick_name;
	/**
	 * hits and replies are Strings; parse them before comparing numerically.
	 */
	private String hits;
	private String replies;
	/**
	 * distance is stored as a String exactly as received; any unit or formatting is left to the
	 * caller.
	 */
	private String distance;
	private String pic_path;
	
	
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
	public String getLast_reply_date() {
		return last_reply_date;
	}
	public void setLast_reply_date(String last_reply_date) {
		this.last_reply_date = last_reply_date;
	}
	public String getUser_nick_name() {
		return user_nick_name;
	}
	public void setUser_nick_name(String user_nick_name) {
		this.user_nick_name = user_nick_name;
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
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getPic_path() {
		return pic_path;
	}
	public void setPic_path(String pic_path) {
		this.pic_path = pic_path;
	}
	
	
}
