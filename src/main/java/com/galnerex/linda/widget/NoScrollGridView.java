package com.galnerex.linda.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 放在 ScrollView 或 ListView 里的 GridView：高度按全部内容展开，自己不滚动（同 MyGridView）。
 */
public class NoScrollGridView extends MyGridView {

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
