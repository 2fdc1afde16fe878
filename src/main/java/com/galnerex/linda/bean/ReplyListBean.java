/*
 * Serializable holder for one reply to a post: reply and post ids, author name, icon and title, a
 * position, the reply body as a list of ContentBean pieces, a quote flag with quoted text, and a
 * posting time.
 */
package com.galnerex.linda.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 帖子回复
 *
 */
public class ReplyListBean implements Serializable{
	
	private static final long serialVersionUID = -4843450691681147260L;
	private String reply_id;
	private String reply_posts_id;
	private String reply_name;
	private String icon;
	private String userTitle;
	/**
	 * position is an int that reads 0 when not set.
	 */
	private int position;
	/**
	 * reply_content is an ordered list of ContentBean pieces, kept in the order the setter
	 * received.
	 */
	private ArrayList<ContentBean> reply_content;
	/**
	 * is_quote is an int flag; quote_content is stored separately and is not cleared when is_quote
	 * is 0.
	 */
	private int is_quote;
	private String quote_content;
	/**
	 * posts_date is a long, while CommunityListBean keeps its dates as Strings.
	 */
	private long posts_date;
	
	
	public String getReply_id() {
		return reply_id;
	}
	public void setReply_id(String reply_id) {
		this.reply_id = reply_id;
	}
	public String getReply_posts_id() {
		return reply_posts_id;
	}
	public void setReply_posts_id(String reply_posts_id) {
		this.reply_posts_id = reply_posts_id;
	}
	public String getReply_name() {
		return reply_name;
	}
	public void setReply_name(String reply_name) {
		this.reply_name = reply_name;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getUserTitle() {
		return userTitle;
	}
	public void setUserTitle(String userTitle) {
		this.userTitle = userTitle;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public ArrayList<ContentBean> getReply_content() {
		return reply_content;
	}
	public void setReply_content(ArrayList<ContentBean> reply_content) {
		this.reply_content = reply_content;
	}
	public int getIs_quote() {
		return is_quote;
	}
	public void setIs_quote(int is_quote) {
		this.is_quote = is_quote;
	}
	public String getQuote_content() {
		return quote_content;
	}
	public void setQuote_content(String quote_content) {
		this.quote_content = quote_content;
	}
	public long getPosts_date() {
		return posts_date;
	}
	public void setPosts_date(long posts_date) {
		this.posts_date = posts_date;
	}
	
	
}
