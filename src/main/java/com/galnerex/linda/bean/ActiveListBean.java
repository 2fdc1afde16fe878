/*
 * Holds one thread entry from a list response, with every value kept as a string, counts and dates
 * included. The getters and setters use the JSON key names, such as topic_id, as property names.
 * It is Serializable, so it can be put into an Intent or a Bundle.
 */
package com.galnerex.linda.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 帖子列表项
 *
 */
public class ActiveListBean implements Serializable{
	
	/**
	 * Fixed id for Java serialization; changing it makes instances serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 6733131366023003391L;
	/**
	 * String id, unlike the int board_id in BoardListBean.
	 */
	private String topic_id;
	private String board_id;
	private String board_name;
	private String title;
	private String user_id;
	private String user_nick_name;
	private String userAvatar;
	/**
	 * Kept as the raw string and not parsed here.
	 */
	private String last_reply_date;
	/**
	 * hits and replies are strings here, so they need parsing before any arithmetic.
	 */
	private String hits;
	private String replies;
	private String pic_path;
	/**
	 * A string here, whereas InvitationActivity reads the like count from extParams as an int.
	 */
	private String recommendAdd;
	private String isHasRecommendAdd;
	/**
	 * Stays null when the response has no such key.
	 */
	private List<String> imageList;
	private String sourceWebUrl;
	
	
	public String getTopic_id() {
		return topic_id;
	}
	public void setTopic_id(String topic_id) {
		this.topic_id = topic_id;
	}
	public String getBoard_id() {
		return board_id;
	}
	public void setBoard_id(String board_id) {
		this.board_id = board_id;
	}
	public String getBoard_name() {
		return board_name;
	}
	public void setBoard_name(String board_name) {
		this.board_name = board_name;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getUser_nick_name() {
		return user_nick_name;
	}
	public void setUser_nick_name(String user_nick_name) {
		this.user_nick_name = user_nick_name;
	}
	public String getUserAvatar() {
		return userAvatar;
	}
	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}
	public String getLast_reply_date() {
		return last_reply_date;
	}
	public void setLast_reply_date(String last_reply_date) {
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
	public String getIsHasRecommendAdd() {
		return isHasRecommendAdd;
	}
	public void setIsHasRecommendAdd(String isHasRecommendAdd) {
		this.isHasRecommendAdd = isHasRecommendAdd;
	}
	public List<String> getImageList() {
		return imageList;
	}
	public void setImageList(List<String> imageList) {
		this.imageList = imageList;
	}
	public String getSourceWebUrl() {
		return sourceWebUrl;
	}
	public void setSourceWebUrl(String sourceWebUrl) {
		this.sourceWebUrl = sourceWebUrl;
	}
	
	
}
