/*
 * Drives the Find tab of MainActivity against the in-process ForumServer. Tests edit server.store
 * under its lock, open an entry from the tab, and build the activity it starts from the recorded
 * intent. Server replies are awaited with waitFor, and paging is triggered with HomeTest.pull. The
 * device's position comes from placeDevice, which sets the shadow LocationManager's last GPS fix.
 * The scan test feeds generated NV21 frames through the shadow camera's preview callback.
 */
package com.galnerex.linda.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galnerex.linda.AppTest;
import com.galnerex.linda.R;
import com.galnerex.linda.activiy.FindActivity;
import com.galnerex.linda.activiy.InvitationActivity;
import com.galnerex.linda.activiy.LoginActivity;
import com.galnerex.linda.activiy.MainActivity;
import com.galnerex.linda.activiy.MipcaActivityCapture;
import com.galnerex.linda.activiy.SurroundingPostActivity;
import com.galnerex.linda.activiy.SurroundingUsersActivity;
import com.galnerex.linda.activiy.UserInfoActivity;
import com.galnerex.linda.widget.PullToRefreshView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Find tab's links, QR scan, nearby posts and nearby users. */
public class FindTest extends AppTest {

	/**
	 * Each call builds a new MainActivity and switches it to the Find tab, so no test shares
	 * screen state with another.
	 */
	private MainActivity findTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.tab_button_find);
		return main;
	}

	@Test
	public void findTabListsLinkGroupsThatOpenInTheWebViewAndReloads() {
		MainActivity main = findTab();
		final ListView groups = (ListView) main.findViewById(R.id.lv_find);
		// The adapter stays null until the group reply is applied on the main looper, hence the
		// null check before counting rows.
		waitFor("groups", () -> groups.getAdapter() != null && groups.getAdapter().getCount() == 2);
		View row = groups.getAdapter().getView(0, null, groups);
		assertEquals("社区服务", text(row, R.id.tv_liveandservice));
		GridView links = (GridView) row.findViewById(R.id.gv_liveandservice);
		assertEquals(2, links.getAdapter().getCount());
		View help = links.getAdapter().getView(1, null, links);
		assertEquals("使用帮助", text(help, R.id.tv_found));
		help.performClick();
		// The second link of the first group is expected to open FindActivity with that link's
		// title and URL.
		HomeTest.assertPage(HomeTest.startNext(main, FindActivity.class), "使用帮助", "http://www.forum-server.example/page/help.html");

		// Every store edit in these tests holds the store's lock, since the server may read the
		// store while a request is answered.
		synchronized (server.store) {
			// Appending a group with an empty chlist makes a reload show three groups instead of
			// two. A pull of +400 is a pull-down, which should fetch the list again.
			server.store.seed.getJSONArray("find").add(new JSONObject().fluentPut("name", "新栏目").fluentPut("chlist", new JSONArray()));
		}
		HomeTest.pull((PullToRefreshView) main.findViewById(R.id.pulltorefreshview), 400);
		waitFor("reload", () -> groups.getAdapter().getCount() == 3);
	}

	@Test
	public void scanReturnsTheDecodedTextWhichMainOpens() throws Exception {
		MainActivity main = findTab();
		click(main, R.id.ll_find_saoyisao);
		// The scanner is started for a result, so the intent and request code 1 are read from the
		// shadow's for-result record.
		ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MipcaActivityCapture.class.getName(), scan.intent.getComponent().getClassName());
		assertEquals(1, scan.requestCode);
		MipcaActivityCapture capture = start(MipcaActivityCapture.class, scan.intent);
		// The capture screen's private camera is read reflectively so the test can push preview
		// frames through its callback.
		Camera camera = ReflectionHelpers.getField(capture, "camera");

		String text = "http://www.forum-server.example/thread-1.html";
		// A frame with no code must leave the scanner running. Only the second frame, carrying the
		// code, finishes it with RESULT_OK and the text in "result".
		shadowOf(camera).invokePreviewCallback(frame(null));
		assertFalse(capture.isFinishing());
		shadowOf(camera).invokePreviewCallback(frame(text));
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		Intent result = shadowOf(capture).getResultIntent();
		assertEquals(text, result.getStringExtra("result"));

		// The result is handed back to MainActivity, which should then start an ACTION_VIEW intent
		// whose data is the scanned text.
		shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, result);
		Intent view = nextStarted(main);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(text, view.getDataString());
	}

	/** A 640x480 NV21 preview frame: light, with the QR code of text in its middle (none if null). */
	private static byte[] frame(String text) throws Exception {
		// NV21 is a full-size luma plane followed by a half-size interleaved chroma plane. Here
		// that is 640*480 = 307200 luma bytes plus 153600 chroma bytes, 460800 in all.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		// The whole luma plane is set light.
		Arrays.fill(frame, 0, 640 * 480, (byte) 235);
		// Chroma 128 is the neutral value, so the frame has no colour.
		Arrays.fill(frame, 640 * 480, frame.length, (byte) 128);
		if (text != null) {
			// A 440x440 module matrix fits inside the 480-pixel height with room to spare.
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 440, 440);
			for (int y = 0; y < 440; y++) {
				for (int x = 0; x < 440; x++) {
					if (code.get(x, y)) {
						// Dark modules get luma 16, placed at x+100 and y+20. That spans columns
						// 100..539 and rows 20..459, leaving 100 pixels on each side and 20 above
						// and below, so the code is centred.
						frame[(y + 20) * 640 + x + 100] = 16;
					}
				}
			}
		}
		return frame;
	}

	/**
	 * Sets the shadow LocationManager's last known GPS fix. Tests call it again to move the device
	 * before starting a new screen.
	 */
	private static void placeDevice(double longitude, double latitude) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(longitude);
		here.setLatitude(latitude);
		here.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	/** Posts n topics shown at places north of (longitude, latitude), the farthest first. */
	private void postNear(int n, double longitude, double latitude) {
		synchronized (server.store) {
			// Counting down from n creates the farthest topic first, so "附近1", at the smallest
			// offset, is created last.
			for (int i = n; i >= 1; i--) {
				JSONObject t = server.store.newTopic(2, "2", "附近" + i, new JSONArray());
				// Each topic gets isShowPostion 1 and the coordinates that the nearby query should
				// match.
				t.put("isShowPostion", 1);
				t.put("longitude", longitude);
				// Each 0.001 degree of latitude is about 111 m, so topic i lies about i*111 m
				// north. That gives the 111米 and 222米 asserted for the first two rows.
				t.put("latitude", latitude + i * 0.001);
			}
		}
	}

	@Test
	public void nearbyPostsListNearestFirstPageOnAndOpen() {
		postNear(12, 116.404, 39.915);
		placeDevice(116.404, 39.915);
		MainActivity main = findTab();
		click(main, R.id.ll_find_fujintie);
		SurroundingPostActivity posts = HomeTest.startNext(main, SurroundingPostActivity.class);
		final ListView list = (ListView) posts.findViewById(R.id.lv_surroundingpost);
		// Ten rows a page: twelve posts fill the first page with 10. The pull-up brings the count
		// to 12, and the next pull-up only toasts that there is no more data.
		waitFor("first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		View nearest = list.getAdapter().getView(0, null, list);
		assertEquals("附近1", text(nearest, R.id.tv_title_surrondingposts));
		assertEquals("111米", text(nearest, R.id.tv_distance_surrondingposts));
		assertEquals("222米", text(list.getAdapter().getView(1, null, list), R.id.tv_distance_surrondingposts));

		PullToRefreshView pull = (PullToRefreshView) posts.findViewById(R.id.pulltorefreshview);
		HomeTest.pull(pull, -400);
		waitFor("second page", () -> list.getAdapter().getCount() == 12);
		assertEquals("附近12", text(list.getAdapter().getView(11, null, list), R.id.tv_title_surrondingposts));
		HomeTest.pull(pull, -400);
		waitForToast("没有更多数据！");

		// Row 1 is "附近2". Its click start is read from the application's shadow and must carry the
		// tid of the store's topic at index 11.
		list.getAdapter().getView(1, null, list).performClick();
		Intent topic = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(InvitationActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals(String.valueOf(server.store.topics.get(11).getIntValue("tid")), topic.getStringExtra("id"));

		// far from every post: the empty view
		placeDevice(100.0, 30.0);
		// The same intent is started again after moving the device, so the query finds nothing.
		// The empty view shows and the no-more-data toast appears.
		final SurroundingPostActivity none = start(SurroundingPostActivity.class, posts.getIntent());
		waitFor("empty", () -> none.findViewById(R.id.no_content_show).getVisibility() == View.VISIBLE);
		waitForToast("没有更多数据！");
		// then eleven posts appear there: a pull-up shows page 2's one
		postNear(11, 100.0, 30.0);
		// The screen has just loaded page 1 empty, so the pull-up asks for page 2. With eleven
		// posts at ten a page, that page holds 11 - 10 = 1 row.
		HomeTest.pull((PullToRefreshView) none.findViewById(R.id.pulltorefreshview), -400);
		final ListView far = (ListView) none.findViewById(R.id.lv_surroundingpost);
		waitFor("page 2", () -> far.getAdapter() != null && far.getAdapter().getCount() == 1);
	}

	@Test
	public void nearbyUsersNeedLoginThenListNearestFirstPageOnAndOpen() {
		// Ten neighbours at 0.001-degree steps north of the device. Neighbour 1 gets an empty
		// sign, so its row should show the default text.
		synchronized (server.store) {
			for (int i = 1; i <= 10; i++) {
				JSONObject u = server.store.addUser("邻居" + i, "secret" + i, "1390000000" + (i - 1));
				u.put("sign", i == 1 ? "" : "签名" + i);
				u.put("longitude", 116.404);
				u.put("latitude", 39.915 + i * 0.001);
			}
		}
		placeDevice(116.404, 39.915);
		MainActivity main = findTab();
		click(main, R.id.ll_find_fujinren);
		ShadowActivity.IntentForResult gate = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), gate.intent.getComponent().getClassName());
		// Nearby users need a login: the tab starts LoginActivity for result with from=4 and
		// request code 300. After the login result returns, the Find fragment must still be the
		// visible one.
		assertEquals(4, gate.intent.getIntExtra("from", 0));
		assertEquals(300, gate.requestCode);
		loginFrom(main, gate.intent, "admin", "admin123");
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_find).isVisible());

		// Once logged in, the same entry starts SurroundingUsersActivity directly instead of the
		// login gate.
		click(main, R.id.ll_find_fujinren);
		SurroundingUsersActivity users = HomeTest.startNext(main, SurroundingUsersActivity.class);
		final ListView list = (ListView) users.findViewById(R.id.lv_surroundingusers);
		waitFor("first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		View first = list.getAdapter().getView(0, null, list), second = list.getAdapter().getView(1, null, list);
		// The existing user xiaomei comes first at 0米, ahead of 邻居1 at 111米. Ten rows fill the
		// first page, so 邻居10 arrives only with the second page, making 11.
		assertEquals("xiaomei", text(first, R.id.tv_user_nick_name));
		assertEquals("爱拍照", text(first, R.id.tv_signature_surroundingusers));
		assertEquals("0米", text(first, R.id.tv_distance_surroundingusers));
		assertEquals("邻居1", text(second, R.id.tv_user_nick_name));
		assertEquals("这个人很懒，什么也没有写", text(second, R.id.tv_signature_surroundingusers));
		assertEquals("111米", text(second, R.id.tv_distance_surroundingusers));

		HomeTest.pull((PullToRefreshView) users.findViewById(R.id.pulltorefreshview), -400);
		waitFor("second page", () -> list.getAdapter().getCount() == 11);
		assertEquals("邻居10", text(list.getAdapter().getView(10, null, list), R.id.tv_user_nick_name));

		// Position 1 is 邻居1, whose uid must be passed as "id" to UserInfoActivity.
		list.performItemClick(second, 1, 1);
		Intent profile = nextStarted(users);
		assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(server.store.userByName("邻居1").getString("uid"), profile.getStringExtra("id"));

		// nobody else shares a place: the empty view; then the eleven do, and a pull-up shows page 2's one
		List<JSONObject> placed = new ArrayList<JSONObject>();
		// Removing every user's longitude leaves nobody placed, and the users that had one are
		// remembered. Their latitudes stay, so putting the longitude back restores their places.
		synchronized (server.store) {
			for (JSONObject u : server.store.users.values()) {
				if (u.remove("longitude") != null) {
					placed.add(u);
				}
			}
		}
		final SurroundingUsersActivity none = start(SurroundingUsersActivity.class, users.getIntent());
		waitFor("empty", () -> none.findViewById(R.id.no_content_show).getVisibility() == View.VISIBLE);
		synchronized (server.store) {
			for (JSONObject u : placed) {
				u.put("longitude", 116.404);
			}
		}
		// After the empty page 1, the pull-up asks for page 2, which holds one of the restored
		// users.
		HomeTest.pull((PullToRefreshView) none.findViewById(R.id.pulltorefreshview), -400);
		final ListView far = (ListView) none.findViewById(R.id.lv_surroundingusers);
		waitFor("page 2", () -> far.getAdapter() != null && far.getAdapter().getCount() == 1);
	}
}
