/*
 * Serializable holder for one user entry with uid, icon, name, signature, distance and lastLogin;
 * every field is a String set without validation.
 */
package com.galnerex.linda.bean;

import java.io.Serializable;

/**
 * 周边用户
 *
 */
public class SurroundingUsersBean implements Serializable{
	
	private static final long serialVersionUID = 2188789885928574666L;
	private String uid;
	private String icon;
	private String name;
	private String signature;
	/**
	 * distance and lastLogin are raw Strings, so turning them into numbers or times is left to the
	 * caller.
	 */
	private String distance;
	private String lastLogin;
	
	
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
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
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getLastLogin() {
		return lastLogin;
	}
	public void setLastLogin(String lastLogin) {
		this.lastLogin = lastLogin;
	}
	
	
}
