/*
 * Serializable holder for one topic classification: its id and name, a count, and a list of
 * CircleTopicsListBean image entries.
 */
package com.galnerex.linda.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 圈子话题分类
 *
 */
public class CircleTopicsBean implements Serializable{
	
	private static final long serialVersionUID = 1876632572181650306L;
	private String classificationType_id;
	private String classificationType_name;
	/**
	 * count is kept as a String and is not derived from the size of list, so callers must parse it
	 * themselves and cannot assume the two agree.
	 */
	private String count;
	private List<CircleTopicsListBean> list;
	
	
	public String getClassificationType_id() {
		return classificationType_id;
	}
	public void setClassificationType_id(String classificationType_id) {
		this.classificationType_id = classificationType_id;
	}
	public String getClassificationType_name() {
		return classificationType_name;
	}
	public void setClassificationType_name(String classificationType_name) {
		this.classificationType_name = classificationType_name;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public List<CircleTopicsListBean> getList() {
		return list;
	}
	public void setList(List<CircleTopicsListBean> list) {
		this.list = list;
	}
	
	
}
