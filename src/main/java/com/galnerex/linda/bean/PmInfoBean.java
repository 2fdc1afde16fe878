/*
 * Serializable type with no fields or accessors besides its serialization version id.
 */
package com.galnerex.linda.bean;

import java.io.Serializable;

/**
 * 新私信提醒
 *
 */
public class PmInfoBean implements Serializable{
	
	private static final long serialVersionUID = 774678826663027296L;
	
	
	
	
}
