package com.galnerex.linda.imageselectutils;

/**
 * 一个表情：图片资源id、文字标记（如"[f001]"）和图片名
 */
public class ChatEmoji {

	/** 图片资源id */
	private int id;
	/** 写入帖子文字中的标记 */
	private String character;
	/** 图片资源名 */
	private String faceName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCharacter() {
		return character;
	}

	public void setCharacter(String character) {
		this.character = character;
	}

	public String getFaceName() {
		return faceName;
	}

	public void setFaceName(String faceName) {
		this.faceName = faceName;
	}
}
