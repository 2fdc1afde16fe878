/*
 * Checks the "mine" menu screens against topics and replies written straight into server.store.
 * topic seeds a topic and, optionally, a reply to it, and fromMenu from ScreenTest opens the
 * screen behind a menu entry. tab and page find the list of a pager tab, and opens checks that
 * tapping its first row starts InvitationActivity with that topic's tid. twoTabs combines these
 * for the two-tab screens and returns each tab's first row for field checks.
 */
package com.galnerex.linda.activiy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galnerex.linda.R;
import com.galnerex.linda.fragment.HomeTest;
import com.galnerex.linda.utils.PreferenceUtil;
import com.galnerex.linda.widget.PullToRefreshView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;

/** My posts and replies, my circle posts and replies, my collection. */
public class MyContentTest extends ScreenTest {

	/** A topic of uid in board fid; when replier is set, replier has replied to it. */
	private JSONObject topic(int fid, String uid, String title, String replier) {
		synchronized (server.store) {
			JSONObject t = server.store.newTopic(fid, uid, title, JSONArray.parseArray("[{\"type\":0,\"infor\":\"内容\"}]"));
			if (replier != null) {
				// The reply's pid is 90 plus the tid, for example tid 5 gives 95. It holds only
				// pid, tid, uid and date.
				server.store.posts.add(new JSONObject().fluentPut("pid", 90 + t.getIntValue("tid"))
						.fluentPut("tid", t.getIntValue("tid")).fluentPut("uid", replier)
						.fluentPut("posts_date", System.currentTimeMillis()));
			}
			return t;
		}
	}

	/** The list of the pager's tab at position. */
	private ListView tab(FragmentActivity a, int position, int count) {
		return rows(page(a, position), count);
	}

	private static View page(FragmentActivity a, int position) {
		// FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, so this
		// finds the fragment shown at that tab position.
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.tab_view_page + ":" + position).getView();
	}

	/** Taps the first row and checks that it opens the topic. */
	private static void opens(Activity a, ListView list, JSONObject topic) {
		// Passing a fresh row to performItemClick runs the list's item listener for position 0.
		list.performItemClick(row(list, 0), 0, 0);
		Intent intent = nextStarted(a);
		assertEquals(InvitationActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(topic.getString("tid"), intent.getStringExtra("id"));
	}

	private static String day(JSONObject topic, String pattern) {
		// Formats last_reply_date in the JVM's default zone with the given pattern, the form the
		// rows are compared against.
		return new SimpleDateFormat(pattern).format(new Date(topic.getLongValue("last_reply_date")));
	}

	/** Opens the two-tab screen of the menu entry; each tab's first row opens its topic. Answers those rows. */
	private View[] twoTabs(int entry, Class<? extends FragmentActivity> type, int posts, JSONObject mine, JSONObject replied) {
		FragmentActivity screen = fromMenu("admin", "admin123", entry, type);
		// The first tab must show posts rows and the second exactly one. Rows are taken before
		// opens taps them.
		ListView[] tabs = { tab(screen, 0, posts), tab(screen, 1, 1) };
		View[] first = { row(tabs[0], 0), row(tabs[1], 0) };
		opens(screen, tabs[0], mine);
		opens(screen, tabs[1], replied);
		return first;
	}

	@Test
	public void myPostsAndMyRepliesInTwoTabs() {
		// uid 1 is admin and uid 2 xiaomei, as the name checks below show. Admin replied to
		// xiaomei's topic.
		JSONObject mine = topic(3, "1", "我的帖子", null), replied = topic(4, "2", "我回复的帖子", "1");
		View[] rows = twoTabs(R.id.mine_ll_card, MyCardActivity.class, 2, mine, replied);
		assertEquals("我的帖子", text(rows[0], R.id.title));
		assertEquals("admin", text(rows[0], R.id.name));
		assertEquals(day(mine, "yyyy-MM-dd"), text(rows[0], R.id.time));
		assertEquals("xiaomei", text(rows[1], R.id.name));
	}

	@Test
	public void myCirclePostsAndRepliesInTwoTabs() {
		JSONObject mine = topic(40, "1", "我的圈子帖", null), replied = topic(41, "2", "我回复的圈子帖", "1");
		// A post in board 3 must not reach the circle screen, so its first tab counts one row.
		topic(3, "1", "不在圈子里", null);
		View[] rows = twoTabs(R.id.mine_ll_circle, MyCircleActivity.class, 1, mine, replied);
		assertEquals("我的圈子帖", text(rows[0], R.id.title));
		// Circle rows split the date into a dd day and an M month followed by 月.
		assertEquals(day(mine, "dd"), text(rows[0], R.id.day));
		assertEquals(day(mine, "M") + "月", text(rows[0], R.id.month));
		assertEquals("我回复的圈子帖", text(rows[1], R.id.title));
	}

	@Test
	public void aPullUpAfterAFailedFirstLoadShowsTheFirstPage() {
		// Sixteen topics per tab, one more than the 15 rows each tab must show after the pull.
		for (int i = 0; i < 16; i++) {
			topic(40, "1", "圈子帖" + i, null);
			topic(41, "2", "回复帖" + i, "1");
		}
		login("admin", "admin123");
		// a stale login makes the first loads fail
		String token = PreferenceUtil.getString("token");
		// A stale token and uid 99 make the first loads of both screens fail. After settle the
		// real values are restored, so only later requests succeed.
		PreferenceUtil.putString("token", "stale");
		PreferenceUtil.putString("uid", "99");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		FragmentActivity[] screens = { fromMenu(main, R.id.mine_ll_card, MyCardActivity.class), fromMenu(main, R.id.mine_ll_circle, MyCircleActivity.class) };
		settle();
		PreferenceUtil.putString("token", token);
		PreferenceUtil.putString("uid", "1");
		for (FragmentActivity screen : screens) {
			for (int p = 0; p < 2; p++) {
				// An upward pull of -400 on each tab after the failure must bring up the first
				// page of 15 rows.
				HomeTest.pull((PullToRefreshView) page(screen, p).findViewById(R.id.pull_refreash), -400);
				tab(screen, p, 15);
			}
		}
	}

	@Test
	public void myCollectionListsCollectedTopics() {
		JSONObject collected = topic(3, "2", "收藏的帖子", null);
		synchronized (server.store) {
			// Only the 1: key belongs to admin (uid 1). 2:1 is another user's favorite, so the
			// list must show one row.
			server.store.favorites.add("1:" + collected.get("tid"));
			server.store.favorites.add("2:1");
		}
		CollectionActivity collection = fromMenu("admin", "admin123", R.id.mine_ll_collect, CollectionActivity.class);
		ListView list = rows(collection, 1);
		View row = row(list, 0);
		assertEquals("收藏的帖子", text(row, R.id.title));
		assertEquals("xiaomei", text(row, R.id.name));
		assertEquals(day(collected, "yyyy-MM-dd"), text(row, R.id.time));
		opens(collection, list, collected);
	}

	@Test
	public void loggedOutEachEntryOpensLoginFirstAndThenItsScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] entries = { R.id.mine_ll_fan, R.id.mine_ll_attend, R.id.mine_ll_circle, R.id.mine_ll_card, R.id.mine_ll_collect };
		Class<?>[] screens = { MyFansActivity.class, MyAttendActivity.class, MyCircleActivity.class, MyCardActivity.class,
				CollectionActivity.class };
		for (int i = 0; i < entries.length; i++) {
			// The token is cleared before each tap. Entry i opens LoginActivity with from 6 + i: 6
			// for fans up to 10 for the collection. Logging in returns 400, and main then starts
			// the entry's screen.
			PreferenceUtil.putString("token", "");
			click(main, entries[i]);
			Intent gate = nextStarted(main);
			assertEquals(LoginActivity.class.getName(), gate.getComponent().getClassName());
			assertEquals(6 + i, gate.getIntExtra("from", 0));
			assertEquals(400, shadowOf(loginFrom(main, gate, "admin", "admin123")).getResultCode());
			assertEquals(screens[i].getName(), nextStarted(main).getComponent().getClassName());
		}
	}
}
