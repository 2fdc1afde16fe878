package com.galnerex.linda.imageselectutils;

/**
 * 
 *         帮助接口函数
 */
public interface HelpListener {
	/**
	 * Callback that takes any object; each implementer decides what the argument is.
	 */
	public void doSomeThing(Object obj);
}
