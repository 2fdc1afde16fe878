/*
 * Carries two strings, recommenduid and uname, as a Serializable object, so it can be written with
 * Java serialization or put in a Bundle or Intent as a Serializable extra.
 */
package com.galnerex.linda.bean;

import java.io.Serializable;

public class ExtParamsUlistBean implements Serializable{
	
	private static final long serialVersionUID = -1464807287508540557L;
	private String recommenduid;
	private String uname;
	
	
	public String getRecommenduid() {
		return recommenduid;
	}
	public void setRecommenduid(String recommenduid) {
		this.recommenduid = recommenduid;
	}
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	
	
}
