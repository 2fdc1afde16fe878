/*
 * Mutable pair of a drawable resource id and the text marker that stands for it, filled in by
 * FaceUtil.getFileText.
 */
package com.galnerex.linda.imageselectutils;

/**
 * 一个表情：图片资源id和文字标记（如"[f001]"）
 */
public class ChatEmoji {

	/** 图片资源id */
	private int id;
	/** 写入帖子文字中的标记 */
	private String character;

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
}
