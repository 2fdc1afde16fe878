/*
 * Drives SearchActivity, reached from the Find and Community tabs of MainActivity, checking paged
 * results, the keyword history kept in preferences under "search_key", and the messages for an
 * empty keyword and a search with no matches. search types a keyword and taps the search button,
 * and count reads a list's adapter size, or -1 while the list has no adapter. tabView finds a tab
 * fragment's view. Topics are seeded into the server store through CommunityTest.addTopic under
 * the store's lock.
 */
package com.galnerex.linda.activiy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galnerex.linda.AppTest;
import com.galnerex.linda.R;
import com.galnerex.linda.fragment.CommunityTest;
import com.galnerex.linda.utils.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Searching topics from the Community and Find tabs, with the keyword history. */
public class SearchTest extends AppTest {

	@Test
	public void keywordFromTheTabsListsMatchingTopicsPagedAndOpensOne() {
		synchronized (server.store) {
			for (int i = 1; i <= 12; i++) {
				// Twelve matching topics in board 4; only the twelfth gets 1 as the last argument,
				// and it is the only row that shows iv_search.
				CommunityTest.addTopic(server.store, 4, "咖啡[f002]" + i, "今天的咖啡" + i, i == 12 ? 1 : 0).fluentPut("hits", 7).fluentPut("replies", 3);
			}
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The Find tab's search button also opens SearchActivity, and only its target class is
		// checked.
		click(main, R.id.tab_button_find);
		tabView(main, R.id.fragment_find).findViewById(R.id.topbar_iv_right).performClick();
		assertEquals(SearchActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		click(main, R.id.tab_button_community);
		tabView(main, R.id.fragment_community).findViewById(R.id.topbar_iv_right).performClick();
		SearchActivity search = start(SearchActivity.class, nextStarted(main));

		ListView results = search(search, "咖啡");
		// The first page holds 10 of the 12 matches, newest first.
		waitFor("page 1", () -> results.getAdapter().getCount() == 10);
		View newest = CommunityTest.row(results, 0);
		assertEquals("咖啡[f002]12", text(newest, R.id.tv_search_title));
		assertEquals("今天的咖啡12", text(newest, R.id.tv_search_content));
		assertEquals("xiaomei", text(newest, R.id.tv_search_nickname));
		assertEquals("7", text(newest, R.id.tv_search_hits));
		assertEquals("3", text(newest, R.id.tv_search_focus));
		assertEquals(View.VISIBLE, newest.findViewById(R.id.iv_search).getVisibility());
		assertEquals(View.GONE, CommunityTest.row(results, 1).findViewById(R.id.iv_search).getVisibility());

		// Pulling up loads the second page, bringing the total to 12; a third pull finds nothing
		// more.
		CommunityTest.pullUp(search, R.id.lv_search_result);
		waitFor("page 2", () -> results.getAdapter().getCount() == 12);
		CommunityTest.pullUp(search, R.id.lv_search_result);
		waitForToast("没有更多数据");
		newest.performClick();
		Intent topic = nextStarted(search);
		assertEquals(InvitationActivity.class.getName(), topic.getComponent().getClassName());
		// The newest seeded topic has tid 13.
		assertEquals("13", topic.getStringExtra("id"));
	}

	@Test
	public void historyKeepsKeywordsNewestFirstAndSearchesDeletesAndClears() {
		SearchActivity search = start(SearchActivity.class, new Intent());
		// With an empty history, the history list stays hidden.
		assertFalse(search.findViewById(R.id.lv_search_key).isShown());
		search(search, "欢迎");
		waitFor("results", () -> count(search, R.id.lv_search_result) == 1);
		// Repeating a keyword neither duplicates nor moves it: the stored string keeps one entry
		// each, the later new keyword first, joined by "jiker".
		search(search, "论坛");
		search(search, "欢迎");
		settle();
		assertEquals("论坛jiker欢迎", PreferenceUtil.getString("search_key"));

		// a new screen shows the history, newest first
		SearchActivity again = start(SearchActivity.class, new Intent());
		ListView history = (ListView) again.findViewById(R.id.lv_search_key);
		assertTrue(history.isShown());
		assertEquals(2, history.getAdapter().getCount());
		assertEquals("论坛", text(CommunityTest.row(history, 0), R.id.tv_search_string));

		// Tapping a history row fills the field and searches at once, hiding the history.
		CommunityTest.row(history, 1).findViewById(R.id.tv_search_string).performClick();
		assertEquals("欢迎", CommunityTest.text(again, R.id.tv_search));
		waitFor("results", () -> count(again, R.id.lv_search_result) == 1);
		assertFalse(history.isShown());

		// Emptying the field shows the history again.
		type(again, R.id.tv_search, "");
		assertTrue(history.isShown());
		// Deleting row 0 removes "论坛" and leaves only "欢迎" in preferences.
		CommunityTest.row(history, 0).findViewById(R.id.btn_search_string_cancel).performClick();
		assertEquals("欢迎", PreferenceUtil.getString("search_key"));
		assertEquals(1, history.getAdapter().getCount());
		// Clearing all history empties the stored string and hides the list.
		click(again, R.id.tv_delete_search);
		assertEquals("", PreferenceUtil.getString("search_key"));
		assertFalse(history.isShown());
	}

	@Test
	public void emptyKeywordAndNoMatchShowTheirMessages() {
		SearchActivity search = start(SearchActivity.class, new Intent());
		// An empty keyword gets a toast, is not stored, and leaves the results hidden.
		click(search, R.id.btn_search);
		waitForToast("请输入搜索内容！");
		assertEquals("", PreferenceUtil.getString("search_key"));
		assertFalse(search.findViewById(R.id.pulltorefreshview).isShown());

		search(search, "没有这个词");
		waitForToast("没有搜到相关内容");
		// No match leaves an adapter with zero rows, not a missing adapter.
		assertEquals(0, count(search, R.id.lv_search_result));

		// a no-match search from the history clears the previous results too
		search(search, "欢迎");
		waitFor("results", () -> count(search, R.id.lv_search_result) == 1);
		type(search, R.id.tv_search, "");
		CommunityTest.row((ListView) search.findViewById(R.id.lv_search_key), 1).findViewById(R.id.tv_search_string).performClick();
		waitForToast("没有搜到相关内容");
		// The earlier single result is cleared.
		assertEquals(0, count(search, R.id.lv_search_result));
	}

	/**
	 * Returns the results list straight away; callers wait for its rows themselves.
	 */
	private static ListView search(SearchActivity search, String keyword) {
		type(search, R.id.tv_search, keyword);
		click(search, R.id.btn_search);
		return (ListView) search.findViewById(R.id.lv_search_result);
	}

	private static int count(SearchActivity search, int listId) {
		ListView list = (ListView) search.findViewById(listId);
		// -1 keeps "no adapter yet" apart from an empty result.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	private static View tabView(MainActivity main, int fragmentId) {
		return main.getSupportFragmentManager().findFragmentById(fragmentId).getView();
	}
}
