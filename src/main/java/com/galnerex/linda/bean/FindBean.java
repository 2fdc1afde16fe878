/*
 * Serializable holder for one named category with a list of ChlistBean items; setChlist keeps the
 * given list reference without copying.
 */
package com.galnerex.linda.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 发现分类
 *
 */
public class FindBean implements Serializable{
	
	private static final long serialVersionUID = 9077926645179537627L;
	private String name;
	private List<ChlistBean> chlist;
	
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<ChlistBean> getChlist() {
		return chlist;
	}
	public void setChlist(List<ChlistBean> chlist) {
		this.chlist = chlist;
	}
	
	
}
