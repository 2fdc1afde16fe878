/*
 * Callback that reports a result as an integer flag with one object or a list.
 */
package com.galnerex.linda.inte;

import java.util.List;

public interface MainFListener {

	public <T> void showMessage(int flag, T t);

	public <T> void showMessage(int flag, List<T> list);

}
