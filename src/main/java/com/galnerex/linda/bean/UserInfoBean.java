/*
 * Serializable holder for one user's profile: the int flags isFriend, gender and is_follow, plus
 * icon, name, follow_num, friend_num, level and mobile as Strings.
 */
package com.galnerex.linda.bean;

import java.io.Serializable;

/**
 * 用户信息
 *
 */
public class UserInfoBean implements Serializable{
	
	private static final long serialVersionUID = -602874923842806510L;
	/**
	 * The three int fields read 0 when never set, so a 0 can mean either a real value or a missing
	 * one.
	 */
	private int isFriend;
	private int gender;
	private int is_follow;
	private String icon;
	private String name;
	/**
	 * follow_num and friend_num are Strings; parse them before any arithmetic.
	 */
	private String follow_num;
	private String friend_num;
	private String level;
	private String mobile;
	
	
	public int getIsFriend() {
		return isFriend;
	}
	public void setIsFriend(int isFriend) {
		this.isFriend = isFriend;
	}
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public int getIs_follow() {
		return is_follow;
	}
	public void setIs_follow(int is_follow) {
		this.is_follow = is_follow;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getFollow_num() {
		return follow_num;
	}
	public void setFollow_num(String follow_num) {
		this.follow_num = follow_num;
	}
	public String getFriend_num() {
		return friend_num;
	}
	public void setFriend_num(String friend_num) {
		this.friend_num = friend_num;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	
}
