/*
 * Serializable holder for an error code and an error message, both Strings, so callers compare
 * errCode as text rather than as a number.
 */
package com.galnerex.linda.bean;

import java.io.Serializable;

/**
 * 返回头信息
 *
 */
public class ResponseErrorBean implements Serializable{
	
	private static final long serialVersionUID = -2593840482869305339L;
	private String errCode;
	private String errInfo;
	
	
	public String getErrCode() {
		return errCode;
	}
	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}
	public String getErrInfo() {
		return errInfo;
	}
	public void setErrInfo(String errInfo) {
		this.errInfo = errInfo;
	}
	
	
}
