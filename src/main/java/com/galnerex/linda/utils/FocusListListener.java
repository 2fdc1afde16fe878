/*
 * Callback that hands over one board bean for display.
 */
package com.galnerex.linda.utils;

import com.galnerex.linda.bean.BoardListBean;

public interface FocusListListener {
	public void show(BoardListBean bean);
}
