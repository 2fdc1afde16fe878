/*
 * Serializable holder for one post summary: topic id, title, last reply date, picture path,
 * recommendAdd and hits, all kept as Strings.
 */
package com.galnerex.linda.bean;

import java.io.Serializable;

/**
 * 我的圈子帖子
 *
 */
public class LinDaCircleBean implements Serializable{
	
	private static final long serialVersionUID = 6488255561890694923L;
	private String topic_id;
	private String title;
	private String last_reply_date;
	private String pic_path;
	/**
	 * recommendAdd is a String here but an int in ExtParamsBean, so moving a value between them
	 * needs parsing.
	 */
	private String recommendAdd;
	/**
	 * hits is also a String; convert it before any numeric sorting.
	 */
	private String hits;
	
	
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
	public String getLast_reply_date() {
		return last_reply_date;
	}
	public void setLast_reply_date(String last_reply_date) {
		this.last_reply_date = last_reply_date;
	}
	public String getPic_path() {
		return pic_path;
	}
	public void setPic_path(String pic_path) {
		this.pic_path = pic_path;
	}
	public String getRecommendAdd() {
		return recommendAdd;
	}
	public void setRecommendAdd(String recommendAdd) {
		this.recommendAdd = recommendAdd;
	}
	public String getHits() {
		return hits;
	}
	public void setHits(String hits) {
		this.hits = hits;
	}
	
	
}
