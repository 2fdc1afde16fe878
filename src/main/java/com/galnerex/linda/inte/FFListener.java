/*
 * Callback that reports a result as an integer flag with an error message.
 */
package com.galnerex.linda.inte;

public interface FFListener {
	public void showMessage(int flag, String errorMessage);
}
