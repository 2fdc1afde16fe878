/*
 * Exercises MainActivity's tab bar, the home pager whose columns list their board's topics page by
 * page, the self-advancing banner, and the start-up background download. All of them run against
 * the in-process ForumServer, whose store tests change under its lock. The static helpers pull,
 * startNext and assertPage are shared with FindTest. pull fakes a vertical drag on a
 * PullToRefreshView and then idles the main looper past the view's delay, so a reply can be
 * awaited afterwards.
 */
package com.galnerex.linda.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galnerex.linda.AppTest;
import com.galnerex.linda.R;
import com.galnerex.linda.activiy.FindActivity;
import com.galnerex.linda.activiy.InvitationActivity;
import com.galnerex.linda.activiy.MainActivity;
import com.galnerex.linda.utils.Constant;
import com.galnerex.linda.utils.PreferenceUtil;
import com.galnerex.linda.widget.PullToRefreshView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The tabs, the home columns with their topic lists, the home banner and the start-up background. */
public class HomeTest extends AppTest {

	/**
	 * Tab ids in index order, 0 to 4. assertSelected relies on this order to pair each tab with
	 * its drawables.
	 */
	private static final int[] TABS = { R.id.tab_button_active, R.id.tab_button_community,
			R.id.tab_button_circle, R.id.tab_button_chat, R.id.tab_button_find };

	@Test
	public void chosenTabShowsItsSelectedLookAndChatOpensAfterLogin() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first tab is selected on start. Choosing Find moves the selection to index 4.
		assertSelected(main, 0);
		click(main, R.id.tab_button_find);
		assertSelected(main, 4);

		// Chat needs a login: the started intent is the login gate. After its result is handed
		// back, chat is selected and its fragment shown.
		click(main, R.id.tab_button_chat);
		Intent gate = nextStarted(main);
		loginFrom(main, gate, "admin", "admin123");
		assertSelected(main, 3);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_chat).isVisible());
	}

	/** Only the tab at index shows its selected image and colour. */
	private static void assertSelected(MainActivity main, int index) {
		// These arrays are indexed like TABS. Each tab image is checked by the resource it was
		// created from, and each title by its colour.
		int[] selected = { R.drawable.tab_active_sel, R.drawable.tab_commify_sel, R.drawable.tab_circle_sel,
				R.drawable.tab_chat_sel, R.drawable.tab_find_sel };
		int[] normal = { R.drawable.tab_active_nor, R.drawable.tab_commify_nor, R.drawable.tab_circle_nor,
				R.drawable.tab_chat_nor, R.drawable.tab_find_nor };
		for (int i = 0; i < 5; i++) {
			View tab = main.findViewById(TABS[i]);
			ImageView image = (ImageView) tab.findViewById(R.id.tab_btn_default);
			assertEquals(i == index ? selected[i] : normal[i], shadowOf(image.getDrawable()).getCreatedFromResId());
			assertEquals(main.getResources().getColor(i == index ? R.color.tab_select_color : R.color.tab_nor_color),
					((TextView) tab.findViewById(R.id.tab_btn_title)).getCurrentTextColor());
		}
	}

	@Test
	public void columnsListTheirBoardsTopicsPageByPageAndOpenThem() {
		// Board 2 gets eleven new topics and board 7 gets one, giving the two boards different row
		// counts to check.
		synchronized (server.store) {
			for (int i = 1; i <= 11; i++) {
				server.store.newTopic(2, "2", "二手" + i, new JSONArray());
			}
			server.store.newTopic(7, "2", "去旅行", new JSONArray());
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final LinearLayout titles = (LinearLayout) main.findViewById(R.id.fragment_active_ll_title);
		// The column titles are added only when the column reply arrives, so the count is polled.
		waitFor("columns", () -> titles.getChildCount() == 3);
		GridView grid = (GridView) main.findViewById(R.id.active_gv_switch);
		assertEquals("美食天地", text(grid.getAdapter().getView(1, null, grid), R.id.home_title_girdview_item_tv_title));

		// page 0: board 2, ten rows a page, newest first
		waitFor("first page", () -> ((ListView) main.findViewById(R.id.frist_lv)).getAdapter().getCount() == 10);
		final ListView first = (ListView) main.findViewById(R.id.frist_lv);
		assertEquals("二手11", text(first.getAdapter().getView(0, null, first), R.id.active_listview_item_tv_title));
		// The count line reads "评论：0" for a topic that has no replies.
		assertEquals("评论：0", text(first.getAdapter().getView(0, null, first), R.id.active_listview_item_tv_times));
		PullToRefreshView pull = (PullToRefreshView) main.findViewById(R.id.frist_p2rv);
		// A pull of -400 is a pull-up that loads the next page. A further pull-up past the end
		// only toasts that all data has been fetched.
		pull(pull, -400);
		waitFor("second page", () -> first.getAdapter().getCount() == 12);
		pull(pull, -400);
		waitForToast("已获取全部数据");
		synchronized (server.store) {
			server.store.newTopic(2, "1", "新帖", new JSONArray());
		}
		// A pull-down reloads from the first page. The list shrinks back to 10 rows, with the new
		// topic on top.
		pull(pull, 400);
		waitFor("reload", () -> first.getAdapter().getCount() == 10
				&& "新帖".equals(text(first.getAdapter().getView(0, null, first), R.id.active_listview_item_tv_title)));
		// Row 1 is expected to open InvitationActivity with id "12".
		first.performItemClick(first.getChildAt(1), 1, 1);
		Intent topic = nextStarted(main);
		assertEquals(InvitationActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("12", topic.getStringExtra("id"));

		// the "more" grid: its third column shows board 7's page
		click(main, R.id.button_more_columns);
		View switcher = main.findViewById(R.id.active_ll_switch);
		assertEquals(View.VISIBLE, switcher.getVisibility());
		// Choosing the grid's third column hides the switcher, moves the pager to page 2 and
		// selects the third title. That page's list then shows board 7's single topic.
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		assertEquals(View.GONE, switcher.getVisibility());
		ViewPager pager = (ViewPager) main.findViewById(R.id.fragment_active_mViewPager);
		assertEquals(2, pager.getCurrentItem());
		assertTrue(titles.getChildAt(2).isSelected());
		final ListView travel = (ListView) ((FragmentStatePagerAdapter) pager.getAdapter())
				.getItem(2).getView().findViewById(R.id.second_lv);
		waitFor("board 7", () -> travel.getAdapter() != null && travel.getAdapter().getCount() == 1);
		assertEquals("去旅行", text(travel.getAdapter().getView(0, null, travel), R.id.active_listview_item_tv_title));
	}

	/**
	 * Each pass removes the page's board, so a pull-down and a pull-up both fail with "板块不存在".
	 * After the board is put back, a pull-up must still load page 2. For board 7 that means the
	 * count reaches 10 + 2 = 12.
	 */
	@Test
	public void failedPullsEndTheirIndicatorAndTheSamePageIsAskedForAgain() {
		synchronized (server.store) {
			for (int i = 0; i < 12; i++) {
				server.store.newTopic(2, "2", "二手" + i, new JSONArray());
				server.store.newTopic(7, "2", "旅行" + i, new JSONArray());
			}
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor("columns", () -> ((LinearLayout) main.findViewById(R.id.fragment_active_ll_title)).getChildCount() == 3);
		ViewPager pager = (ViewPager) main.findViewById(R.id.fragment_active_mViewPager);
		// page, board, pull view, list, rows of two pages
		int[][] pages = { { 0, 2, R.id.frist_p2rv, R.id.frist_lv, 13 }, { 2, 7, R.id.second_p2rv, R.id.second_lv, 12 } };
		for (int[] p : pages) {
			// Selecting the page first lets its fragment have a view for the lookups below.
			pager.setCurrentItem(p[0]);
			View page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(p[0]).getView();
			ListView list = (ListView) page.findViewById(p[3]);
			waitFor("first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
			PullToRefreshView pull = (PullToRefreshView) page.findViewById(p[2]);
			JSONObject board;
			synchronized (server.store) {
				board = server.store.boards.remove(p[1]);
			}
			// Both failed pulls must end before the next one can start, which the later successful
			// pull-up relies on.
			pull(pull, 400);
			waitForToast("板块不存在");
			pull(pull, -400);
			waitForToast("板块不存在");
			synchronized (server.store) {
				server.store.boards.put(p[1], board);
			}
			pull(pull, -400);
			waitFor("second page", () -> list.getAdapter().getCount() == p[4]);
		}
	}

	/** Pulls the refresh view by dy pixels (down > 0, up < 0) with its list at that end, then waits out its delay. */
	public static void pull(PullToRefreshView view, float dy) {
		// Scrolls the list to the end the drag needs, the top for a pull-down and the bottom for a
		// pull-up. It then idles 100 ms so the new scroll position is applied before the touches.
		if (view.getChildAt(1) instanceof AbsListView) {
			AbsListView list = (AbsListView) view.getChildAt(1);
			list.setSelection(dy > 0 ? 0 : list.getCount() - 1);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		long t = SystemClock.uptimeMillis();
		// The finger starts 10 px inside the edge it drags away from, so every move stays within
		// the view.
		float y = dy > 0 ? 10 : view.getHeight() - 10;
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_UP };
		// Offsets grow in steps of a quarter, a half and the full distance, and UP lands at the
		// full distance. For dy = -400 they are 0, -100, -200, -400, -400.
		float[] moved = { 0, dy / 4, dy / 2, dy, dy };
		for (int i = 0; i < actions.length; i++) {
			// The five events share one down time and are 10 ms apart at x = 100, forming a single
			// gesture.
			MotionEvent e = MotionEvent.obtain(t, t + i * 10, actions[i], 100, y + moved[i], 0);
			view.dispatchTouchEvent(e);
			e.recycle();
		}
		// Idles 1100 ms of looper time, enough to wait out the refresh view's delay so the request
		// is sent before the caller waits.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
	}

	/**
	 * The banner adapter exists only once the columns have come, so its count is polled. Radio
	 * button ids equal the page indexes.
	 */
	@Test
	public void bannerAdvancesByItselfAndOpensItsTopicOrLink() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The home pages, and the banner with them, exist once the columns have come.
		waitFor("banners", () -> ((ViewPager) main.findViewById(R.id.extend_vp_img)).getAdapter().getCount() == 2);
		final ViewPager banner = (ViewPager) main.findViewById(R.id.extend_vp_img);
		final RadioGroup dots = (RadioGroup) main.findViewById(R.id.dotGroupButton);
		assertEquals(2, dots.getChildCount());
		assertEquals(0, dots.getCheckedRadioButtonId());
		// waitFor keeps idling the main looper, which lets the banner advance to page 1 by itself.
		// The dot and the title follow that page.
		waitFor("advance", () -> banner.getCurrentItem() == 1);
		assertEquals(1, dots.getCheckedRadioButtonId());
		assertEquals("社区公约", text(main.getWindow().getDecorView(), R.id.extend_tv_title));

		FristFragment home = (FristFragment) ((FragmentStatePagerAdapter) ((ViewPager) main
				.findViewById(R.id.fragment_active_mViewPager)).getAdapter()).getItem(0);
		// The banner pages are read from the home fragment's private list. Page 0 opens topic "1",
		// and page 1 opens the rules page in FindActivity.
		List<View> pages = ReflectionHelpers.getField(home, "imageViews");
		pages.get(0).findViewById(R.id.home_ad_image).performClick();
		Intent topic = nextStarted(main);
		assertEquals(InvitationActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("1", topic.getStringExtra("id"));

		pages.get(1).findViewById(R.id.home_ad_image).performClick();
		assertPage(startNext(main, FindActivity.class), "社区公约", "http://www.forum-server.example/page/rules.html");
	}

	/** Builds the activity that from started next, which must be a type. */
	static <T extends Activity> T startNext(Activity from, Class<T> type) {
		// Fails unless the next started intent names the expected class, then builds that activity
		// from the intent.
		Intent intent = nextStarted(from);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	/** FindActivity shows the title and its WebView loaded the URL. */
	static void assertPage(FindActivity page, String title, String url) {
		// The title is read from the top bar, and the URL from the WebView's shadow.
		assertEquals(title, text(page.getWindow().getDecorView(), R.id.topbar_tv_title));
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.fwv_find)).getLastLoadedUrl());
	}

	@Test
	public void startDownloadsANewBackgroundOnceAndOnlyWithStorage() throws Exception {
		String url = "http://www.forum-server.example/static/background.png";
		// Without mounted storage, nothing is downloaded and no background URL is saved.
		startAndSettle();
		assertEquals("", PreferenceUtil.getString("backgroundimage"));

		// With storage mounted, a new start downloads the file to Constant.BACKGROUND and saves
		// its URL. The file must hold the server's placeholder bytes.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final File background = new File(Constant.BACKGROUND);
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor("download", () -> url.equals(PreferenceUtil.getString("backgroundimage"))
				&& Arrays.equals(server.store.placeholder, Files.readAllBytes(background.toPath())));

		// The file is overwritten with one byte while the saved URL stays the same. Another start
		// must leave that byte untouched, so the download happens only once.
		Files.write(background.toPath(), new byte[] { 1 });
		startAndSettle();
		assertArrayEquals(new byte[] { 1 }, Files.readAllBytes(background.toPath()));
	}

	/** Starts MainActivity and waits until its start-up replies have landed. */
	private void startAndSettle() {
		// Waiting for the three columns and then settling gives the start-up replies time to land
		// before anything is asserted.
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor("columns", () -> ((LinearLayout) main.findViewById(R.id.fragment_active_ll_title)).getChildCount() == 3);
		settle();
	}
}
