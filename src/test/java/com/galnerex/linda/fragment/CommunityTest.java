/*
 * Robolectric tests of the Community tab and the board screen it opens, run against the forum
 * server from AppTest. community() opens the tab and waits for its three category rows, which are
 * the my-focus row plus two categories. categoryBoards and myFocus switch the right-hand pane, and
 * openBoard starts CommunityListActivity from the intent a board row started, keeping that intent
 * in opened. Follows are seeded and checked directly as strings such as "1:2" in
 * server.store.boardFollows, always under the store lock. Paging and sorting go through pullUp's
 * touch events and sortBy's popup.
 */
package com.galnerex.linda.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.MotionEvent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galnerex.linda.AppTest;
import com.galnerex.linda.R;
import com.galnerex.linda.activiy.CommunityListActivity;
import com.galnerex.linda.activiy.InvitationActivity;
import com.galnerex.linda.activiy.LoginActivity;
import com.galnerex.linda.activiy.MainActivity;
import com.galnerex.linda.activiy.UserInfoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import forumserver.ForumServer;
import forumserver.Store;

/** The Community tab's boards, followed and recommended boards, following, a board's topics. */
public class CommunityTest extends AppTest {

	@Test
	public void categoriesListTheirBoardsAndABoardOpensItsTopics() {
		// Row 0 of the category list is the my-focus row, with its own text view; the two
		// categories follow at rows 1 and 2.
		MainActivity main = community();
		ListView categories = (ListView) main.findViewById(R.id.lv_board_category_name);
		assertEquals("我的关注", text(row(categories, 0), R.id.tv_community_myfocus));
		assertEquals("本地生活", text(row(categories, 1), R.id.tv_board_category_name));
		assertEquals("兴趣交流", text(row(categories, 2), R.id.tv_board_category_name));

		// Category 2 shows three boards; 摄影 is not followed, so its button reads 关注 and its count
		// reads 关注：0.
		row(categories, 2).findViewById(R.id.tv_board_category_name).performClick();
		ListView boards = (ListView) main.findViewById(R.id.lv_board_name);
		assertTrue(boards.isShown());
		assertEquals(3, boards.getAdapter().getCount());
		View photo = row(boards, 0);
		assertEquals("摄影", text(photo, R.id.tv_board_name));
		assertEquals("关注：0", text(photo, R.id.tv_focus_num));
		assertEquals("关注", text(photo, R.id.btn_is_focus));
		// The icon check polls the image loader's memory-cache keys until one contains the board's
		// icon name.
		waitFor("board icon", () -> ImageLoader.getInstance().getMemoryCache().keys().toString().contains("board_6.png"));

		photo.performClick();
		// The board row's intent carries boardId "6", filterId "5", the board name and
		// isfrommyfocus 0, because it was opened from a category.
		Intent open = nextStarted(main);
		assertEquals(CommunityListActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("6", open.getStringExtra("boardId"));
		assertEquals("5", open.getStringExtra("filterId"));
		assertEquals("摄影", open.getStringExtra("boardName"));
		assertEquals(0, open.getIntExtra("isfrommyfocus", -1));
	}

	@Test
	public void noCategoriesSaysSo() {
		synchronized (server.store) {
			// Emptying the seeded categories leaves the category list with no adapter at all, not
			// an empty one.
			server.store.seed.getJSONArray("categories").clear();
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitForToast("没有更多数据！");
		assertNull(((ListView) main.findViewById(R.id.lv_board_category_name)).getAdapter());
	}

	@Test
	public void loggedOutMyFocusPromptsLoginAndThenShowsTheFollowedPane() {
		MainActivity main = community();
		// While logged out, the my-focus pane shows the login prompt and four recommendations, and
		// hides the followed list.
		waitFor("recommendations", () -> count(main, R.id.lv_board_name_mylike) == 4);
		assertTrue(main.findViewById(R.id.ll_haventlog).isShown());
		assertFalse(main.findViewById(R.id.lv_board_name_myfocus).isShown());

		click(main, R.id.ll_haventlog);
		Intent login = nextStarted(main);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login intent is marked isfrommyfocus 1; after logging in through it, the pane
		// switches to the no-follows prompt.
		assertEquals(1, login.getIntExtra("isfrommyfocus", 0));
		loginFrom(main, login, "admin", "admin123");
		waitFor("no follows prompt", () -> main.findViewById(R.id.ll_haventfocus).isShown());
		assertFalse(main.findViewById(R.id.ll_haventlog).isShown());
	}

	@Test
	public void myFocusListsFollowedBoardsAndRecommendsOthers() {
		// Follows for boards 2 (二手市场) and 6 (摄影) are seeded before login, so the followed list
		// holds exactly these two and no recommendation may name either.
		follow("1:2", "1:6");
		login("admin", "admin123");
		MainActivity main = community();
		waitFor("followed boards", () -> count(main, R.id.lv_board_name_myfocus) == 2);
		ListView followed = (ListView) main.findViewById(R.id.lv_board_name_myfocus);
		assertEquals("二手市场", text(row(followed, 0), R.id.tv_board_name));
		assertEquals("关注：1", text(row(followed, 0), R.id.tv_focus_num));
		assertEquals("已关注", text(row(followed, 1), R.id.btn_is_focus));
		waitFor("recommendations", () -> count(main, R.id.lv_board_name_mylike) == 4);
		ListView recommended = (ListView) main.findViewById(R.id.lv_board_name_mylike);
		for (int i = 0; i < 4; i++) {
			assertFalse(text(row(recommended, i), R.id.tv_board_name).matches("二手市场|摄影"));
		}

		// 换一换 fetches again: with all but one board followed one is left, then none and the section hides
		follow("1:3", "1:4", "1:7");
		// With boards 2, 3, 4, 6 and 7 followed, the refetch leaves only 数码; after "1:8" is
		// followed as well, none is left and the whole recommendation section hides.
		click(main, R.id.huanyihuan);
		waitFor("one recommendation", () -> count(main, R.id.lv_board_name_mylike) == 1);
		assertEquals("数码", text(row(recommended, 0), R.id.tv_board_name));
		follow("1:8");
		click(main, R.id.huanyihuan);
		waitFor("recommendations hidden", () -> !main.findViewById(R.id.ll_board_name_mylike).isShown());

		// Opening a board from the followed pane marks the intent isfrommyfocus 1.
		row(followed, 0).performClick();
		Intent open = nextStarted(main);
		assertEquals("2", open.getStringExtra("boardId"));
		assertEquals(1, open.getIntExtra("isfrommyfocus", 0));

		// a category marks the followed boards
		categoryBoards(main, 1);
		// Category 1's first board, 二手市场, is followed, so its button reads 已关注.
		assertEquals("已关注", text(row((ListView) main.findViewById(R.id.lv_board_name), 0), R.id.btn_is_focus));
	}

	@Test
	public void followAndUnfollowFromABoardList() {
		login("admin", "admin123");
		MainActivity main = community();
		ListView boards = categoryBoards(main, 2);
		// A logged-in follow takes effect at once: the toast shows, the button and count change in
		// place, "1:6" is stored, and the followed pane lists 摄影.
		row(boards, 0).findViewById(R.id.btn_is_focus).performClick();
		waitForToast("关注摄影成功");
		assertEquals("已关注", text(row(boards, 0), R.id.btn_is_focus));
		assertEquals("关注：1", text(row(boards, 0), R.id.tv_focus_num));
		assertTrue(follows("1:6"));
		myFocus(main);
		waitFor("followed pane", () -> count(main, R.id.lv_board_name_myfocus) == 1);
		assertEquals("摄影", text(row((ListView) main.findViewById(R.id.lv_board_name_myfocus), 0), R.id.tv_board_name));

		// unfollowing asks first; cancel keeps the follow
		boards = categoryBoards(main, 2);
		// Unfollowing asks through a dialog. The left button cancels and keeps "1:6"; the right
		// one unfollows, resets the button and count, and empties the followed pane.
		row(boards, 0).findViewById(R.id.btn_is_focus).performClick();
		confirm(false);
		settle();
		assertTrue(follows("1:6"));
		row(boards, 0).findViewById(R.id.btn_is_focus).performClick();
		confirm(true);
		waitForToast("取消关注摄影成功");
		assertEquals("关注", text(row(boards, 0), R.id.btn_is_focus));
		assertEquals("关注：0", text(row(boards, 0), R.id.tv_focus_num));
		assertFalse(follows("1:6"));
		myFocus(main);
		waitFor("no follows prompt", () -> main.findViewById(R.id.ll_haventfocus).isShown());
	}

	@Test
	public void followARecommendationAndUnfollowItInTheFollowedPane() {
		login("admin", "admin123");
		MainActivity main = community();
		waitFor("recommendations", () -> count(main, R.id.lv_board_name_mylike) == 4);
		View first = row((ListView) main.findViewById(R.id.lv_board_name_mylike), 0);
		String name = text(first, R.id.tv_board_name);
		// Following a recommendation moves it into the followed pane with count 1; the toast here
		// is matched by a pattern with digits where the name would be.
		first.findViewById(R.id.btn_is_focus).performClick();
		waitFor("followed pane", () -> count(main, R.id.lv_board_name_myfocus) == 1);
		assertTrue(ShadowToast.getTextOfLatestToast().matches("关注\\d+成功"));
		ListView followed = (ListView) main.findViewById(R.id.lv_board_name_myfocus);
		assertEquals(name, text(row(followed, 0), R.id.tv_board_name));
		assertEquals("关注：1", text(row(followed, 0), R.id.tv_focus_num));

		// Unfollowing from the followed pane empties boardFollows and brings back the no-follows
		// prompt.
		row(followed, 0).findViewById(R.id.btn_is_focus).performClick();
		confirm(true);
		waitForToast("取消关注" + name + "成功");
		waitFor("no follows prompt", () -> main.findViewById(R.id.ll_haventfocus).isShown());
		synchronized (server.store) {
			assertTrue(server.store.boardFollows.isEmpty());
		}
	}

	@Test
	public void loggedOutFollowOpensLoginFirst() {
		MainActivity main = community();
		// While logged out, a follow tap in a category list, in the recommendations and in a board
		// header each starts LoginActivity and stores no follow.
		row(categoryBoards(main, 1), 0).findViewById(R.id.btn_is_focus).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		myFocus(main);
		waitFor("recommendations", () -> count(main, R.id.lv_board_name_mylike) == 4);
		row((ListView) main.findViewById(R.id.lv_board_name_mylike), 0).findViewById(R.id.btn_is_focus).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());

		CommunityListActivity board = openBoard(main, 1, 0);
		click(board, R.id.btn_header_community_list_board_fous);
		assertEquals(LoginActivity.class.getName(), nextStarted(board).getComponent().getClassName());
		// The board screen's result code is 400 after the header tap.
		assertEquals(400, shadowOf(board).getResultCode());
		synchronized (server.store) {
			assertTrue(server.store.boardFollows.isEmpty());
		}
	}

	@Test
	public void boardHeaderFollowsAndUnfollows() {
		login("admin", "admin123");
		MainActivity main = community();
		CommunityListActivity board = openBoard(main, 1, 0);
		assertEquals("关注", text(board, R.id.btn_header_community_list_board_fous));
		waitFor("board icon", () -> ImageLoader.getInstance().getMemoryCache().keys().toString().contains("board_2.png"));
		// Following from the header updates the button and the header's follower count, and stores
		// "1:2".
		click(board, R.id.btn_header_community_list_board_fous);
		waitForToast("关注二手市场成功");
		assertEquals("已关注", text(board, R.id.btn_header_community_list_board_fous));
		assertEquals("1", text(board, R.id.tv_header_community_list_board_fous));
		assertTrue(follows("1:2"));
		assertEquals(400, shadowOf(board).getResultCode());
		// the result brings the tab's board list up to date
		shadowOf(main).receiveResult(opened, shadowOf(board).getResultCode(), shadowOf(board).getResultIntent());
		// Handing the board's result and the remembered opened intent to MainActivity refreshes
		// category 1's list, so 二手市场 then shows 关注：1 and 已关注.
		waitFor("board list", () -> "关注：1".equals(text(row((ListView) main.findViewById(R.id.lv_board_name), 0), R.id.tv_focus_num)));
		assertEquals("已关注", text(row((ListView) main.findViewById(R.id.lv_board_name), 0), R.id.btn_is_focus));

		click(board, R.id.btn_header_community_list_board_fous);
		confirm(true);
		waitForToast("取消关注二手市场成功");
		assertEquals("关注", text(board, R.id.btn_header_community_list_board_fous));
		assertEquals("0", text(board, R.id.tv_header_community_list_board_fous));
		assertFalse(follows("1:2"));
	}

	@Test
	public void boardListsItsTopicsWithHeaderSortAndPaging() {
		synchronized (server.store) {
			for (int i = 1; i <= 12; i++) {
				// Twelve topics go into board 4. Topic 12 has five pictures and the others have i
				// % 3. Topics 9 to 12 are top and 5 and 10 are digest. Each has hits 10·i, replies
				// i, and a last reply i minutes after the base time.
				JSONObject t = addTopic(server.store, 4, "美食[f001]" + i, "内容" + i, i == 12 ? 5 : i % 3);
				t.put("top", i > 8 ? 1 : 0);
				t.put("digest", i % 5 == 0 ? 1 : 0);
				t.put("hits", i * 10);
				t.put("replies", i);
				t.put("last_reply_date", 1700000000000L + i * 60000L);
			}
		}
		login("admin", "admin123");
		CommunityListActivity board = openBoard(community(), 1, 2);
		ListView list = (ListView) board.findViewById(R.id.lv_community_list);
		// The first page has 11 rows: a header row at position 0 plus ten topics, which is why the
		// newest topic is row 1.
		waitFor("topics", () -> list.getAdapter().getCount() == 11);
		assertEquals("美食天地", text(board, R.id.tv_header_community_list_board_name));
		// The header note shows "12", the board's topic count.
		assertEquals("12", text(board, R.id.tv_header_community_list_board_note));
		View tops = board.findViewById(R.id.ll_community_list_header_tvcontainer);
		// Four topics are top, but the header holds three entries, with topic 12 first.
		assertEquals(3, ((android.view.ViewGroup) tops).getChildCount());
		assertEquals("美食[f001]12", text(((android.view.ViewGroup) tops).getChildAt(0), R.id.tv_community_list_header_top));

		View newest = row(list, 1);
		assertEquals("xiaomei", text(newest, R.id.tv_user_nick_name));
		assertEquals("美食[f001]12", text(newest, R.id.tv_title));
		// The "[f001]" tag in the title is drawn as exactly one ImageSpan within the first 12
		// characters.
		assertEquals(1, ((Spanned) ((TextView) newest.findViewById(R.id.tv_title)).getText()).getSpans(0, 12, ImageSpan.class).length);
		// Topic 12's last reply is 1700000000000 + 12·60000 = 1700000720000 ms, formatted as
		// yyyy-MM-dd HH:mm in the local time zone.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1700000720000L)), text(newest, R.id.tv_last_reply_date));
		assertEquals("12", text(newest, R.id.tv_community_focus));
		assertEquals("120", text(newest, R.id.tv_community_hits));
		// Five pictures are stored, but the row shows three.
		assertEquals(3, ((android.view.ViewGroup) newest.findViewById(R.id.ll_imageList)).getChildCount());

		newest.performClick();
		// The row and the first header entry both open id "13", the tid of the newest topic.
		assertTopic(nextStarted(board));
		((android.view.ViewGroup) tops).getChildAt(0).findViewById(R.id.tv_community_list_header_top).performClick();
		assertTopic(nextStarted(board));
		// The avatar opens UserInfoActivity with author id "2" and also shows "2" as a toast.
		newest.findViewById(R.id.civ_userAvatar).performClick();
		Intent user = nextStarted(board);
		assertEquals(UserInfoActivity.class.getName(), user.getComponent().getClassName());
		assertEquals("2", user.getStringExtra("id"));
		assertEquals("2", ShadowToast.getTextOfLatestToast());

		pullUp(board, R.id.lv_community_list);
		// Page two adds the last two topics, giving 1 header + 12 = 13 rows, and the header still
		// lists three top entries; the next pull-up finds nothing and shows the no-more-data
		// toast.
		waitFor("page 2", () -> list.getAdapter().getCount() == 13);
		assertEquals(3, ((android.view.ViewGroup) tops).getChildCount());
		((android.view.ViewGroup) tops).getChildAt(0).findViewById(R.id.tv_community_list_header_top).performClick();
		assertTopic(nextStarted(board));
		pullUp(board, R.id.lv_community_list);
		waitForToast("没有更多数据！");

		// Essence keeps digest topics 5 and 10 (3 rows with the header, 10 first). Top keeps 9 to
		// 12 (5 rows, 9 last). All restores the 11-row first page.
		sortBy(board, R.id.btn_sortby_essence);
		waitFor("essence", () -> list.getAdapter().getCount() == 3);
		assertEquals("美食[f001]10", text(row(list, 1), R.id.tv_title));
		sortBy(board, R.id.btn_sortby_top);
		waitFor("top", () -> list.getAdapter().getCount() == 5);
		assertEquals("美食[f001]9", text(row(list, 4), R.id.tv_title));
		sortBy(board, R.id.btn_sortby_all);
		waitFor("all", () -> list.getAdapter().getCount() == 11);
	}

	@Test
	public void emptyBoardShowsNoContentAndAvatarNeedsLogin() {
		MainActivity main = community();
		// Board 1 of category 1 has no topics, so it shows the toast and the no-content view.
		// Board 0 has one topic (2 rows with the header), and its avatar tap while logged out
		// starts LoginActivity carrying id "1".
		CommunityListActivity empty = openBoard(main, 1, 1);
		waitForToast("没有更多数据！");
		assertTrue(empty.findViewById(R.id.no_content_show).isShown());

		CommunityListActivity board = openBoard(main, 1, 0);
		ListView list = (ListView) board.findViewById(R.id.lv_community_list);
		waitFor("topics", () -> list.getAdapter().getCount() == 2);
		assertFalse(board.findViewById(R.id.no_content_show).isShown());
		row(list, 1).findViewById(R.id.civ_userAvatar).performClick();
		Intent login = nextStarted(board);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("1", login.getStringExtra("id"));
	}

	@Test
	public void boardWhoseFirstPageFailedShowsTheNextPageOnPullUp() throws Exception {
		MainActivity main = community();
		row(categoryBoards(main, 1), 2).performClick();
		Intent open = nextStarted(main);
		// The server is stopped before the board screen starts, so the first load fails with
		// "网络不给力". A new server is then started, assigned to server, and given twelve topics in
		// board 4, the board this row opened.
		server.stop();
		CommunityListActivity board = start(CommunityListActivity.class, open);
		waitForToast("网络不给力");
		server = ForumServer.start();
		synchronized (server.store) {
			for (int i = 1; i <= 12; i++) {
				addTopic(server.store, 4, "美食" + i, "内容" + i, 0);
			}
		}
		// Because page one failed, the pull-up must show page two, which holds two of the twelve
		// topics, so the list has 3 rows with the header.
		pullUp(board, R.id.lv_community_list);
		ListView list = (ListView) board.findViewById(R.id.lv_community_list);
		waitFor("page 2", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
	}

	// ---- helpers

	/** MainActivity with the Community tab shown and its categories loaded. */
	private MainActivity community() {
		// Returns only after all three category rows are loaded, so callers can tap them directly.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.tab_button_community);
		waitFor("categories", () -> count(main, R.id.lv_board_category_name) == 3);
		return main;
	}

	private static void myFocus(MainActivity main) {
		// The my-focus pane is opened from ll_community_myfocus inside row 0.
		row((ListView) main.findViewById(R.id.lv_board_category_name), 0).findViewById(R.id.ll_community_myfocus).performClick();
	}

	/** Taps a category (1-based, under the "my focus" row) and returns the board list. */
	private static ListView categoryBoards(MainActivity main, int category) {
		// The position equals the category number because row 0 is the my-focus row.
		row((ListView) main.findViewById(R.id.lv_board_category_name), category)
				.findViewById(R.id.tv_board_category_name).performClick();
		return (ListView) main.findViewById(R.id.lv_board_name);
	}

	/** The intent the last openBoard started. */
	private Intent opened;

	/** Opens a category's board from its row, building the screen from the intent the row started. */
	private CommunityListActivity openBoard(MainActivity main, int category, int board) {
		// The intent is kept in opened so a test can hand the board's result back to MainActivity.
		// The wait holds until the list has an adapter and the progress bar pb is hidden.
		row(categoryBoards(main, category), board).performClick();
		opened = nextStarted(main);
		CommunityListActivity screen = start(CommunityListActivity.class, opened);
		waitFor("board", () -> ((ListView) screen.findViewById(R.id.lv_community_list)).getAdapter() != null
				&& !screen.findViewById(R.id.pb).isShown());
		return screen;
	}

	/** Scrolls a list to its end and pulls it up past the footer, as a finger would. */
	public static void pullUp(Activity a, int listId) {
		ListView list = (ListView) a.findViewById(listId);
		// setSelection jumps to the last item, and the main looper is idled up to 100 times until
		// the list cannot scroll down; the assertion fails otherwise.
		list.setSelection(list.getCount() - 1);
		for (int i = 0; i < 100 && list.canScrollVertically(1); i++) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse("list at its end", list.canScrollVertically(1));
		View pull = a.findViewById(R.id.pulltorefreshview);
		// The gesture is one down at y 400, twenty moves from 380 to 0 in steps of 20, then an up
		// at 0: an upward drag of 400 pixels on pulltorefreshview, with every event stamped with
		// the same time.
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		for (int y = 380; y >= 0; y -= 20) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 0, 0));
	}

	/** Adds a topic by xiaomei to the stand-in: a text and this many pictures. Lock the store around it. */
	public static JSONObject addTopic(Store store, int fid, String title, String text, int pictures) {
		// Adds one text item (type 0), then pictures p0.png to p(n-1).png as type 1 items; the
		// author is "2".
		JSONArray content = new JSONArray();
		content.add(new JSONObject().fluentPut("type", 0).fluentPut("infor", text));
		for (int k = 0; k < pictures; k++) {
			content.add(new JSONObject().fluentPut("type", 1).fluentPut("infor", "http://www.forum-server.example/static/p" + k + ".png"));
		}
		return store.newTopic(fid, "2", title, content);
	}

	private static void sortBy(Activity board, int button) {
		// Tapping the title must show the sort popup, and choosing a button must close it.
		click(board, R.id.topbar_tv_title);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(button).performClick();
		assertFalse(popup.isShowing());
	}

	private static void confirm(boolean yes) {
		// The right button confirms and the left one cancels; either must close the dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(yes ? R.id.btn_focus_dialog_right : R.id.btn_focus_dialog_left).performClick();
		assertFalse(dialog.isShowing());
	}

	private static void assertTopic(Intent intent) {
		assertNotNull(intent);
		assertEquals(InvitationActivity.class.getName(), intent.getComponent().getClassName());
		// "13" is the tid of the newest topic in boardListsItsTopicsWithHeaderSortAndPaging.
		assertEquals("13", intent.getStringExtra("id"));
	}

	public static String text(Activity a, int id) {
		// Searches the window's decor view, so a view anywhere in the activity's layout can be
		// read.
		return text(a.getWindow().getDecorView(), id);
	}

	private static void click(View root, int id) {
		root.findViewById(id).performClick();
	}

	/**
	 * Each argument is a whole boardFollows entry such as "1:6", added under the store lock.
	 */
	private void follow(String... pairs) {
		synchronized (server.store) {
			for (String p : pairs) {
				server.store.boardFollows.add(p);
			}
		}
	}

	private boolean follows(String pair) {
		synchronized (server.store) {
			return server.store.boardFollows.contains(pair);
		}
	}

	private static int count(Activity a, int listId) {
		ListView list = (ListView) a.findViewById(listId);
		// Returns -1 while there is no adapter, so a wait for any count, even 0, cannot pass
		// before loading.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	/** The row a list's adapter binds at this position (header rows included). */
	public static View row(ListView list, int position) {
		// Rows are built fresh with no convertView, so any position can be read whether or not it
		// is on screen, including header row 0 in lists that have one.
		return list.getAdapter().getView(position, null, list);
	}
}
