/*
 * Pairs an action string with a nested ExtParamsBean; Java serialization of this object succeeds
 * only if extParams, when not null, is itself serializable.
 */
package com.galnerex.linda.bean;

import java.io.Serializable;

public class ExtraPanelBean implements Serializable{
	
	private static final long serialVersionUID = 6346137370228067614L;
	private String action;
	private ExtParamsBean extParams;
	
	
	
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public ExtParamsBean getExtParams() {
		return extParams;
	}
	public void setExtParams(ExtParamsBean extParams) {
		this.extParams = extParams;
	}
	
	
}
