/*
 * Builds MainActivity through setup and checks the five tab titles in order. It also checks the
 * home fragment's column strip, which fills only after the server answers, hence the wait.
 */
package com.galnerex.linda.activiy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnerex.linda.AppTest;
import com.galnerex.linda.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The launcher starts with its five tabs and the stand-in's home columns (HomeTest switches the tabs). */
public class MainActivityTest extends AppTest {

	/**
	 * Tab ids in the same order as the titles checked below.
	 */
	private static final int[] TABS = { R.id.tab_button_active, R.id.tab_button_community,
			R.id.tab_button_circle, R.id.tab_button_chat, R.id.tab_button_find };

	@Test
	public void startsWithFiveTitledTabsAndTheHomeColumns() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		String[] titles = { "首页", "社区", "临大圈", "聊天", "发现" };
		for (int i = 0; i < 5; i++) {
			assertEquals(titles[i], text(main.findViewById(TABS[i]), R.id.tab_btn_title));
		}
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_active).isVisible());
		final LinearLayout columns = (LinearLayout) main.findViewById(R.id.fragment_active_ll_title);
		// Waits for exactly three columns before reading their labels in order.
		waitFor("home columns", () -> columns.getChildCount() == 3);
		assertEquals("二手市场", ((TextView) columns.getChildAt(0)).getText().toString());
		assertEquals("美食天地", ((TextView) columns.getChildAt(1)).getText().toString());
		assertEquals("旅行", ((TextView) columns.getChildAt(2)).getText().toString());
	}
}
