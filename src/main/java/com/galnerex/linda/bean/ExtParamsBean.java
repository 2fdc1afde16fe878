/*
 * Serializable holder for an int recommendAdd, which reads 0 when unset, and an ArrayList of
 * ExtParamsUlistBean entries that stays null until setUlist is called.
 */
package com.galnerex.linda.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 扩展参数
 *
 */
public class ExtParamsBean implements Serializable{
	
	private static final long serialVersionUID = -1566622676683807415L;
	private int recommendAdd;
	private ArrayList<ExtParamsUlistBean> ulist;
	
	
	public int getRecommendAdd() {
		return recommendAdd;
	}
	public void setRecommendAdd(int recommendAdd) {
		this.recommendAdd = recommendAdd;
	}
	public ArrayList<ExtParamsUlistBean> getUlist() {
		return ulist;
	}
	public void setUlist(ArrayList<ExtParamsUlistBean> ulist) {
		this.ulist = ulist;
	}
	
	
}
