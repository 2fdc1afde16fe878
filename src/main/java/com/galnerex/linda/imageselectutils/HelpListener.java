package com.galnerex.linda.imageselectutils;

/**
 * 
 *         帮助接口函数
 */
public interface HelpListener {
	/**
	 * Receives the face a user picked, as the SpannableString FaceUtil.addFace builds.
	 */
	public void onFaceSelected(Object face);
}
