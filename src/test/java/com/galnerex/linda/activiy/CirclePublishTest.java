/*
 * Drives the circle publish screens under Robolectric against the test server held in server. Each
 * test opens a publisher from the Circle tab, a topic page or a board list. publishAll runs write,
 * locate and publish in that order, then checks the topic the server stored. publish reads the
 * newest topic from server.store under the store's lock. circleAfter replays the publisher's
 * result into MainActivity to see which pager page is shown. The last test checks the three
 * refusals and that the store still holds a single topic.
 */
package com.galnerex.linda.activiy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.galnerex.linda.fragment.CircleTest.circleTab;
import static com.galnerex.linda.fragment.CircleTest.clickRow;
import static com.galnerex.linda.fragment.CircleTest.tap;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galnerex.linda.AppTest;
import com.galnerex.linda.R;
import com.galnerex.linda.imageselectutils.ImageGridActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import forumserver.ForumServer;

/** The three circle publish screens, from the Circle tab to the new post shown there. */
public class CirclePublishTest extends AppTest {

	/** Waits until the list with this id shows count items. */
	private AbsListView list(final Activity a, final int id, final int count) {
		// The test needs both the adapter count and at least one child. The child count shows rows
		// are laid out, so callers can use getChildAt(0) or clickRow straight after.
		waitFor("list of " + count, () -> ((AbsListView) a.findViewById(id)).getAdapter().getCount() == count
				&& ((AbsListView) a.findViewById(id)).getChildCount() > 0);
		return (AbsListView) a.findViewById(id);
	}

	/**
	 * Takes the intent that from last started and checks it names type. It then starts that class
	 * with the same intent, so the extras the app put in reach the new activity.
	 */
	private static <T extends Activity> T open(Activity from, Class<T> type) {
		Intent intent = nextStarted(from);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	/** The device knows this place (null: none); tapping the label shows it. */
	private String locate(Activity publish, Location here) {
		// Granting the permission and setting the GPS provider's last known location are what the
		// label tap reads. When here is null the device has no fix, and the third test expects
		// 定位失败.
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		click(publish, R.id.tv_location);
		// The label shows 获取位置信息... while it waits, so polling until the text differs covers both
		// a resolved place and a failure message.
		waitFor("location", () -> !"获取位置信息...".equals(text(publish.getWindow().getDecorView(), R.id.tv_location)));
		return text(publish.getWindow().getDecorView(), R.id.tv_location);
	}

	/** Title, text with an emoji from the panel, a picture from the album and, before its thumbnail shows, one from the camera. */
	private void write(Activity publish, String title) throws IOException {
		type(publish, R.id.et_publish_title, title);
		EditText content = (EditText) publish.findViewById(R.id.et_publish_content);
		content.setText("内容");
		// Focus goes to the content field before the panel opens. The assert below expects the
		// first face, as [f001], appended to 内容.
		content.requestFocus();
		click(publish, R.id.btn_biaoqing);
		settle();
		AbsListView faces = (AbsListView) publish.findViewById(R.id.gridview);
		clickRow(faces, 0);
		assertEquals("内容[f001]", content.getText().toString());

		// Inserting a MediaStore row yields a DATA path for the new picture. The placeholder file
		// is copied there, after creating its folders, so the album grid has exactly one image to
		// list.
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(Media.DISPLAY_NAME, "cat.png");
		values.put(Media.MIME_TYPE, "image/png");
		Uri picture = resolver.insert(Media.EXTERNAL_CONTENT_URI, values);
		Cursor row = resolver.query(picture, new String[] { Media.DATA }, null, null, null);
		row.moveToFirst();
		File file = new File(row.getString(0));
		row.close();
		file.getParentFile().mkdirs();
		Files.copy(Paths.get("stubs/forum-server/data/forum-placeholder.png"), file.toPath());
		click(publish, R.id.btn_add_pics);
		// tv_photos0 in the add-picture dialog starts the album picker.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_photos0).performClick();
		Intent pick = nextStarted(publish);
		ImageGridActivity album = start(ImageGridActivity.class, pick);
		// Selects the single image and confirms with the album's right top-bar button. It then
		// hands the album's result code back to publish, as if the album had finished.
		list(album, R.id.gv_images, 1).getChildAt(0).performClick();
		click(album, R.id.topbar_tv_right);
		shadowOf(publish).receiveResult(pick, shadowOf(album).getResultCode(), null);
		// The camera path needs mounted external storage and a MediaRows provider under the
		// MediaStore authority. media.path maps the EXTRA_OUTPUT uri to a file, and the
		// placeholder replaces that file before the result arrives.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PublishTest.MediaRows media = Robolectric.setupContentProvider(PublishTest.MediaRows.class, MediaStore.AUTHORITY);
		click(publish, R.id.btn_add_pics);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_takePhotos0).performClick();
		Intent camera = nextStarted(publish);
		Files.copy(Paths.get("stubs/forum-server/data/forum-placeholder.png"), Paths.get(media.path((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))),
				StandardCopyOption.REPLACE_EXISTING);
		shadowOf(publish).receiveResult(camera, Activity.RESULT_OK, null);
		LinearLayout pics = (LinearLayout) publish.findViewById(R.id.ll_pics);
		// Thumbnails are added asynchronously. The wait for two children is followed by settle and
		// a recheck, so a third thumbnail from pending work would fail.
		waitFor("thumbnails", () -> pics.getChildCount() == 2);
		settle();
		assertEquals(2, pics.getChildCount());
	}

	/** Publishes; returns the new topic. */
	private JSONObject publish(Activity publish) {
		click(publish, R.id.topbar_tv_right);
		// Finishing is the sign that the post went through. Result code 400 is the value
		// circleAfter and the third test later pass on to main and the board list.
		waitFor("published", publish::isFinishing);
		assertEquals("发帖成功", ShadowToast.getTextOfLatestToast());
		assertEquals(400, shadowOf(publish).getResultCode());
		synchronized (server.store) {
			// The newest topic is the last element of topics.
			return server.store.topics.get(server.store.topics.size() - 1);
		}
	}

	/** Writes, places and publishes a post with a picture and an emoji; checks what was sent. */
	private JSONObject publishAll(Activity publish, String title) throws IOException {
		write(publish, title);
		// A fixed position stamped with the current time. Latitude 36.07 and longitude 120.38 must
		// come back in the stored topic within 1e-9.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(36.07);
		here.setLongitude(120.38);
		here.setTime(System.currentTimeMillis());
		String place = locate(publish, here);
		JSONObject t = publish(publish);
		JSONArray content = t.getJSONArray("content");
		assertEquals(title, t.getString("title"));
		// Content element 1 must be an uploaded picture, stored as a URL under ForumServer.BASE
		// plus /attachment/. Element 2 must be the text with its emoji code.
		assertTrue(content.getJSONObject(1).getString("infor").startsWith(ForumServer.BASE + "/attachment/"));
		assertEquals("内容[f001]", content.getJSONObject(2).getString("infor"));
		assertEquals(place, t.getString("location"));
		assertEquals(36.07, t.getDoubleValue("latitude"), 1e-9);
		assertEquals(120.38, t.getDoubleValue("longitude"), 1e-9);
		return t;
	}

	/** The Circle tab's pager once its result came back: on the page currentitem says. */
	private static ViewPager circleAfter(MainActivity main, Activity publisher) {
		// Replays the publisher's finish into main: the intent that started publisher, code 400
		// and its result intent. In these tests the page is 1 after a category or board post and 2
		// after a topic post.
		shadowOf(main).receiveResult(publisher.getIntent(), 400, shadowOf(publisher).getResultIntent());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_circle).isVisible());
		return (ViewPager) main.findViewById(R.id.fragment_circle).findViewById(R.id.viewPager);
	}

	private static String firstNewest(MainActivity main) {
		// Title of the first row in the Circle newest list. Callers poll it because the list
		// reloads after the result.
		return text(((AbsListView) main.findViewById(R.id.lv_circle_newest)).getChildAt(0), R.id.tv_title_circle_newest);
	}

	@Test
	public void publishACirclePostIntoAChosenCategory() throws IOException {
		login("admin", "admin123");
		MainActivity main = circleTab();
		tap(main, R.id.topbar_iv_right);
		CirclePublishActivity publish = open(main, CirclePublishActivity.class);
		// Picks row 1 of the three board choices; the stored topic must carry fid 41.
		clickRow(list(publish, R.id.gv_board_name, 3), 1);
		assertEquals(41, publishAll(publish, "我的猫").getIntValue("fid"));

		assertEquals(1, circleAfter(main, publish).getCurrentItem());
		// The new title at the top of the newest list shows that the result made main reload.
		waitFor("new post", () -> "我的猫".equals(firstNewest(main)));
	}

	@Test
	public void publishIntoAChosenTopic() throws IOException {
		login("admin", "admin123");
		MainActivity main = circleTab();
		// Selecting essence first makes the add icon open CircleTopicPublishActivity; without it
		// the icon opens CirclePublishActivity.
		tap(main, R.id.rbn_essence);
		tap(main, R.id.topbar_iv_right);
		CircleTopicPublishActivity publish = open(main, CircleTopicPublishActivity.class);
		clickRow(list(publish, R.id.gv_board_name, 3), 1);
		JSONObject t = publishAll(publish, "随手一拍");
		// The second choice in the topic publisher stores fid 78 and typeid 2.
		assertEquals(78, t.getIntValue("fid"));
		assertEquals("2", t.getString("typeid"));

		assertEquals(2, circleAfter(main, publish).getCurrentItem());
		// Row 1 of the topic list must count one post in its hits field once main has reloaded.
		waitFor("topic count", () -> "1".equals(text(((AbsListView) main.findViewById(R.id.lv_circle_topic)).getChildAt(1), R.id.tv_hits_circle_topic)));
	}

	@Test
	public void publishIntoTheViewedCategory() throws IOException {
		login("admin", "admin123");
		synchronized (server.store) {
			// An existing topic in board 41 gives the newest list a row whose board name opens
			// that board's list.
			server.store.newTopic(41, "2", "旧帖", new JSONArray());
		}
		MainActivity main = circleTab();
		list(main, R.id.lv_circle_newest, 1).getChildAt(0).findViewById(R.id.tv_board_name_circle_newest).performClick();
		CommunityListActivity board = open(main, CommunityListActivity.class);
		list(board, R.id.lv_community_list, 1);
		click(board, R.id.topbar_iv_right);
		CircleCommunityPublishActivity publish = open(board, CircleCommunityPublishActivity.class);
		// Opened from a board, the publisher offers only that board: one grid entry.
		assertEquals("萌宠", text(list(publish, R.id.gv_board_name, 1).getChildAt(0), R.id.tv_circle_selectboard));
		// The first locate has no fix and reports failure. publishAll then locates again with a
		// real fix, and the post still succeeds.
		assertEquals("定位失败", locate(publish, null));
		assertEquals(41, publishAll(publish, "萌宠新帖").getIntValue("fid"));

		// The result goes first to the board list, which must reload to two rows. After that, the
		// board's own finish goes to main.
		shadowOf(board).receiveResult(publish.getIntent(), 400, shadowOf(publish).getResultIntent());
		list(board, R.id.lv_community_list, 2);
		assertEquals(1, circleAfter(main, board).getCurrentItem());
		waitFor("new post", () -> "萌宠新帖".equals(firstNewest(main)));
	}

	/** Taps 发布 and expects this message as the one toast it shows (no request URL with the token). */
	private static void refused(Activity publish, String message) {
		// Resetting the toast log lets the count prove that one tap showed only this message.
		ShadowToast.reset();
		click(publish, R.id.topbar_tv_right);
		assertTrue(message, ShadowToast.showedToast(message));
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void missingCategoryTitleOrTextIsRefused() {
		MainActivity main = circleTab();
		tap(main, R.id.topbar_iv_right);
		// Logged out, the add icon opens LoginActivity with from 2 instead of a publisher.
		Intent gate = nextStarted(main);
		assertEquals(LoginActivity.class.getName(), gate.getComponent().getClassName());
		assertEquals(2, gate.getIntExtra("from", 0));

		login("admin", "admin123");
		for (Class<? extends Activity> type : Arrays.asList(CirclePublishActivity.class, CircleTopicPublishActivity.class)) {
			// Both publishers are started directly with from 2. Missing fields are refused in the
			// order category, title, content.
			Activity publish = start(type, new Intent().putExtra("from", 2));
			AbsListView grid = list(publish, R.id.gv_board_name, 3);
			refused(publish, "请选择分类");
			clickRow(grid, 0);
			refused(publish, "请给您的帖子加个标题");
			type(publish, R.id.et_publish_title, "标题");
			refused(publish, "还是说些什么吧");
		}
		// After settle the store still has one topic, so none of the refused taps posted.
		settle();
		synchronized (server.store) {
			assertEquals(1, server.store.topics.size());
		}
	}
}
