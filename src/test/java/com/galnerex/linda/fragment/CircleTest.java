/*
 * Robolectric tests that drive the app's Circle tab against the forum server that the AppTest base
 * provides. Each test seeds topics into server.store, opens MainActivity on the Circle tab with
 * circleTab, and waits on a list with list(). It then reads rows through column or through the
 * laid-out children, and checks the intents that taps start with started. The tests cover the
 * hottest grid, the newest list, the topics page and the category screen. Every access to
 * server.store here is made inside a block synchronized on the store.
 */
package com.galnerex.linda.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galnerex.linda.AppTest;
import com.galnerex.linda.R;
import com.galnerex.linda.activiy.CircleFeileiActivity;
import com.galnerex.linda.activiy.CommunityListActivity;
import com.galnerex.linda.activiy.InvitationActivity;
import com.galnerex.linda.activiy.LoginActivity;
import com.galnerex.linda.activiy.MainActivity;
import com.galnerex.linda.activiy.UserInfoActivity;
import com.galnerex.linda.widget.PullToRefreshView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import forumserver.ForumServer;

/** The Circle tab's pages, categories and the actions on its posts. */
public class CircleTest extends AppTest {

	/** A topic of xiaomei (uid 2) in board fid, with hits and pictures. */
	private JSONObject topic(int fid, String typeid, String title, int hits, String... pictures) {
		// Builds the content array as one text item (type 0), whose infor is "正文" plus the title,
		// then one picture item (type 1) per name under ForumServer.BASE + "/static/". The store
		// lock covers the creation and the hits and typeid edits together.
		synchronized (server.store) {
			JSONArray content = new JSONArray();
			content.add(new JSONObject().fluentPut("type", 0).fluentPut("infor", "正文" + title));
			for (String p : pictures)
				content.add(new JSONObject().fluentPut("type", 1).fluentPut("infor", ForumServer.BASE + "/static/" + p));
			// Author "2" is the user whose nickname the rows are checked to show as xiaomei.
			JSONObject t = server.store.newTopic(fid, "2", title, content);
			t.put("hits", hits);
			t.put("typeid", typeid);
			return t;
		}
	}

	/** MainActivity on its Circle tab. */
	public static MainActivity circleTab() {
		// setup() takes the activity through create, start and resume before the tab button is
		// clicked.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.tab_button_circle);
		return main;
	}

	/** Taps a view of the Circle tab (the other tabs have views of the same ids). */
	public static void tap(MainActivity main, int id) {
		// Looking inside fragment_circle first keeps findViewById from returning a view with the
		// same id from another tab.
		main.findViewById(R.id.fragment_circle).findViewById(id).performClick();
	}

	/** The list with this id once it shows count items. */
	private AbsListView list(final Activity a, final int id, final int count) {
		// Waits for both the adapter count and at least one laid-out child, so callers can use
		// getChildAt(0) right away; the view is looked up again on each poll.
		waitFor("list of " + count, () -> ((AbsListView) a.findViewById(id)).getAdapter().getCount() == count
				&& ((AbsListView) a.findViewById(id)).getChildCount() > 0);
		return (AbsListView) a.findViewById(id);
	}

	/** The text of view id in each row the list's adapter makes. */
	private static List<String> column(AbsListView list, int id) {
		// Each row is built fresh by getView with no convertView, so rows that are off screen are
		// covered too; rows that lack the view id are skipped instead of failing.
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.findViewById(id) != null)
				texts.add(text(row, id));
		}
		return texts;
	}

	/**
	 * Builds the row view for that position and passes it to performItemClick, with the position
	 * also used as the row id the item click listener receives.
	 */
	public static void clickRow(AbsListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/**
	 * Takes the next intent the activity started and fails unless its component is the expected
	 * class; returns the intent for checks on its extras.
	 */
	private static Intent started(Activity a, Class<?> type) {
		Intent intent = nextStarted(a);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void hottestGridListsByHitsAndOpensTheTopic() {
		// The two topics have hits 1 and 9 and sit in different boards; the grid orders by hits
		// descending, so "热帖" must come first.
		topic(40, "", "冷帖", 1);
		JSONObject hot = topic(41, "", "热帖", 9, "a.png");
		MainActivity main = circleTab();
		tap(main, R.id.rbn_all);
		AbsListView grid = list(main, R.id.gv_circle_hitest, 2);
		assertEquals(Arrays.asList("热帖", "冷帖"), column(grid, R.id.tv_title_circle_hitest));
		assertEquals("xiaomei", text(grid.getChildAt(0), R.id.tv_user_nick_name_circle_hitest));

		// Tapping the first laid-out cell must start InvitationActivity with the topic's tid as
		// "id" and currentitem 2; the detail screen is then started from that same intent.
		grid.getChildAt(0).performClick();
		Intent open = started(main, InvitationActivity.class);
		assertEquals(hot.getString("tid"), open.getStringExtra("id"));
		assertEquals(2, open.getIntExtra("currentitem", 0));
		final InvitationActivity detail = start(InvitationActivity.class, open);
		waitFor("detail", () -> text(detail.getWindow().getDecorView(), R.id.invitation_tv_title).contains("热帖"));
	}

	@Test
	public void newestRowsShowThePostAndOpenItsBoardAndAuthor() {
		topic(40, "", "旧帖", 1);
		// Four pictures are stored, but the row's image strip is expected to hold three views.
		JSONObject t = topic(41, "", "新帖", 5, "a.png", "b.png", "c.png", "d.png");
		MainActivity main = circleTab();
		AbsListView list = list(main, R.id.lv_circle_newest, 2);
		View row = list.getChildAt(0);
		assertEquals("新帖", text(row, R.id.tv_title_circle_newest));
		assertEquals("xiaomei", text(row, R.id.tv_user_nick_name_circle_newest));
		// "萌宠" is board 41's seeded name, the same board that categoriesOpenTheirBoard finds at
		// row 1.
		assertEquals("萌宠", text(row, R.id.tv_board_name_circle_newest));
		assertEquals("5", text(row, R.id.tv_community_hits_circle_newest));
		// This field shows the reply count: 0 here, and 1 after the quick reply in
		// likeShareAndQuickReply.
		assertEquals("0", text(row, R.id.tv_community_focus_circle_newest));
		assertEquals(3, ((LinearLayout) row.findViewById(R.id.ll_imageList_circle_newest)).getChildCount());

		row.performClick();
		assertEquals(t.getString("tid"), started(main, InvitationActivity.class).getStringExtra("id"));

		// The board link starts CommunityListActivity with boardId "41" and currentitem 1; that
		// board lists only "新帖", because "旧帖" is in board 40.
		row.findViewById(R.id.tv_board_name_circle_newest).performClick();
		Intent board = started(main, CommunityListActivity.class);
		assertEquals("41", board.getStringExtra("boardId"));
		assertEquals(1, board.getIntExtra("currentitem", 0));
		CommunityListActivity community = start(CommunityListActivity.class, board);
		assertEquals(Arrays.asList("新帖"), column(list(community, R.id.lv_community_list, 1), R.id.tv_title));

		// logged out, the avatar, like and reply ask for a login
		for (int id : new int[] { R.id.civ_userAvatar_circle_newest, R.id.iv_good_circle_newest, R.id.iv_reply_circle_newest }) {
			row.findViewById(id).performClick();
			started(main, LoginActivity.class);
		}
		login("admin", "admin123");
		row.findViewById(R.id.civ_userAvatar_circle_newest).performClick();
		assertEquals("2", started(main, UserInfoActivity.class).getStringExtra("id"));
	}

	@Test
	public void newestPageWithoutPostsSaysSo() {
		MainActivity main = circleTab();
		// The no-content view is found under the list's grandparent rather than the whole
		// activity, which scopes the lookup to this page.
		waitFor("nothing shown", () -> ((View) main.findViewById(R.id.lv_circle_newest).getParent().getParent())
				.findViewById(R.id.no_content_show).getVisibility() == View.VISIBLE);
		assertTrue(ShadowToast.showedToast("没有更多数据！"));
	}

	@Test
	public void likeShareAndQuickReply() {
		login("admin", "admin123");
		final JSONObject t = topic(40, "", "求赞", 0);
		MainActivity main = circleTab();
		final AbsListView list = list(main, R.id.lv_circle_newest, 1);
		View row = list.getChildAt(0);

		// A like must store the key "1:" plus the tid in server.store.likes and set the icon's
		// background to btn_like_normal.
		row.findViewById(R.id.iv_good_circle_newest).performClick();
		waitForToast("点赞成功");
		synchronized (server.store) {
			assertTrue(server.store.likes.contains("1:" + t.get("tid")));
		}
		assertEquals(R.drawable.btn_like_normal, shadowOf(row.findViewById(R.id.iv_good_circle_newest).getBackground()).getCreatedFromResId());

		// Share fires ACTION_SEND whose text is BASE + "/thread-" + tid + ".html".
		row.findViewById(R.id.iv_share_circle_newest).performClick();
		Intent share = nextStarted(main);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(ForumServer.BASE + "/thread-" + t.get("tid") + ".html", share.getStringExtra(Intent.EXTRA_TEXT));

		// Sending "沙发" from the reply dialog must show the toast, close the dialog and reload the
		// list so the row's reply count reads "1"; the detail screen then lists one reply.
		row.findViewById(R.id.iv_reply_circle_newest).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.reply_dialog_et_content)).setText("沙发");
		dialog.findViewById(R.id.reply_dialog_tv_send).performClick();
		waitForToast("回复成功");
		waitFor("reloaded", () -> "1".equals(text(list.getChildAt(0), R.id.tv_community_focus_circle_newest)));
		assertFalse(dialog.isShowing());
		final InvitationActivity detail = start(InvitationActivity.class, new Intent().putExtra("id", t.getString("tid")));
		waitFor("reply shown", () -> ((ListView) detail.findViewById(R.id.invitation_reply_lv_content)).getAdapter().getCount() == 1);
	}

	@Test
	public void pullAfterAFailedFirstLoadShowsPageOneAndAReplyReloadStartsThePagesAgain() {
		JSONObject circle;
		synchronized (server.store) {
			// Removing board 38 makes the tab's first load fail with "板块不存在". It is put back
			// before any pull, so the pulls below are the first loads that succeed.
			circle = server.store.boards.remove(38);
		}
		MainActivity main = circleTab();
		waitForToast("板块不存在");
		// Topics 帖1 to 帖25 get hits 1 to 25, so newest-first and hottest-first orders agree and
		// both start at 帖25.
		for (int i = 1; i <= 25; i++)
			topic(41, "", "帖" + i, i);
		synchronized (server.store) {
			server.store.boards.put(38, circle);
		}
		int[][] lists = { { R.id.lv_circle_newest, R.id.tv_title_circle_newest }, { R.id.gv_circle_hitest, R.id.tv_title_circle_hitest } };
		for (int[] l : lists) {
			// One pull on each list's PullToRefreshView loads page one: 10 items, with 帖25 first.
			HomeTest.pull((PullToRefreshView) main.findViewById(l[0]).getParent(), -400);
			assertEquals("帖25", column(list(main, l[0], 10), l[1]).get(0));
		}
		PullToRefreshView pull = (PullToRefreshView) main.findViewById(R.id.lv_circle_newest).getParent();
		// A second pull on the newest list appends page two, giving 20 items.
		HomeTest.pull(pull, -400);
		list(main, R.id.lv_circle_newest, 20);
		login("admin", "admin123");
		((AbsListView) main.findViewById(R.id.lv_circle_newest)).getChildAt(0).findViewById(R.id.iv_reply_circle_newest).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.reply_dialog_et_content)).setText("沙发");
		dialog.findViewById(R.id.reply_dialog_tv_send).performClick();
		list(main, R.id.lv_circle_newest, 10);
		HomeTest.pull(pull, -400);
		assertEquals("帖15", column(list(main, R.id.lv_circle_newest, 20), R.id.tv_title_circle_newest).get(10));
	}

	@Test
	public void topicsPageListsClassificationsAndOpensOne() {
		// Typeid "1" gets two topics, one of them with a picture, and typeid "2" gets one. The
		// page therefore shows counts 2, 1 and 0 for the three seeded classifications, and one
		// image on the first.
		topic(78, "1", "晒猫", 3, "cat.png");
		topic(78, "1", "晒狗", 2);
		topic(78, "2", "随拍", 1);
		MainActivity main = circleTab();
		tap(main, R.id.rbn_essence);
		AbsListView list = list(main, R.id.lv_circle_topic, 3);
		assertEquals(Arrays.asList("每日一晒", "随手拍", "吐槽大会"), column(list, R.id.tv_title_circle_topic));
		assertEquals(Arrays.asList("2", "1", "0"), column(list, R.id.tv_hits_circle_topic));
		assertEquals(1, ((LinearLayout) list.getChildAt(0).findViewById(R.id.ll_imageList_circle_topic)).getChildCount());

		// Opening a classification passes filterType "typeid", filterId "1" and currentitem 2; the
		// board screen then lists that classification newest first, 晒狗 before 晒猫.
		clickRow(list, 0);
		Intent open = started(main, CommunityListActivity.class);
		assertEquals("typeid", open.getStringExtra("filterType"));
		assertEquals("1", open.getStringExtra("filterId"));
		assertEquals(2, open.getIntExtra("currentitem", 0));
		CommunityListActivity community = start(CommunityListActivity.class, open);
		assertEquals(Arrays.asList("晒狗", "晒猫"), column(list(community, R.id.lv_community_list, 2), R.id.tv_title));
	}

	@Test
	public void categoriesOpenTheirBoard() {
		topic(41, "", "猫", 0);
		MainActivity main = circleTab();
		// topbar_iv_left opens the category screen, which lists three seeded boards; row 1 is
		// board 41.
		tap(main, R.id.topbar_iv_left);
		CircleFeileiActivity categories = start(CircleFeileiActivity.class, started(main, CircleFeileiActivity.class));
		AbsListView list = list(categories, R.id.lv_feilei, 3);
		assertEquals(Arrays.asList("校园", "萌宠", "运动"), column(list, R.id.tv_circle_fenlei_name));

		clickRow(list, 1);
		Intent board = started(categories, CommunityListActivity.class);
		assertEquals("41", board.getStringExtra("boardId"));
		CommunityListActivity community = start(CommunityListActivity.class, board);
		assertEquals(Arrays.asList("猫"), column(list(community, R.id.lv_community_list, 1), R.id.tv_title));
	}

	@Test
	public void noCategoriesSaysSo() {
		synchronized (server.store) {
			// Replacing the seeded "quanforum" array with an empty one leaves the category screen
			// nothing to list, so it shows the toast.
			server.store.seed.put("quanforum", new JSONArray());
		}
		start(CircleFeileiActivity.class, new Intent());
		waitForToast("没有分类内容");
	}
}
