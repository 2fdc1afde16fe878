/*
 * Publishes topics through PublishActivity, supplying pictures through MediaRows, a content
 * provider registered under MediaStore's authority before each test that keeps image rows in a
 * list. album writes picture files and inserts their rows, picture fills a file with the server
 * store's placeholder bytes, and pickFromAlbum drives ImageGridActivity and hands its result back
 * to the publish screen. After publishing, each test reads the newest topic from server.store
 * under its lock, and the first test then follows it into the board's list and the topic's detail.
 */
package com.galnerex.linda.activiy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galnerex.linda.AppTest;
import com.galnerex.linda.R;
import com.galnerex.linda.imageselectutils.ImageGridActivity;
import com.galnerex.linda.imageselectutils.SelectBoardActivity;
import com.galnerex.linda.widget.MyImageTextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Publishing a topic with pictures (album and camera), emoji and location. */
public class PublishTest extends AppTest {

	/**
	 * Registered fresh by device before each test; path maps a content URI back to its file.
	 */
	private MediaRows media;

	@Before
	public void device() {
		// Mounted storage and a fresh provider make album files and camera outputs resolvable in
		// every test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		media = Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
	}

	/** From board 2's publish button: album, camera, emoji, location; the list and the detail show it. */
	@Test
	public void publishesTopicWithPicturesEmojiAndLocation() throws IOException {
		// Three album pictures, the first three of which are picked below.
		album(3);
		// The last known GPS fix, which the location entry later shows to five decimals: 39.915
		// becomes "39.91500".
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.915);
		here.setLongitude(116.404);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		login("xiaomei", "xiaomei123");
		// Opened for board 2, so the publish screen's title shows the board's name passed here.
		CommunityListActivity board = start(CommunityListActivity.class, new Intent().putExtra("boardId", "2")
				.putExtra("boardName", "二手市场").putExtra("sortby", "new").putExtra("from", 1));
		ListView rows = (ListView) board.findViewById(R.id.lv_community_list);
		// Rows past the header views mean the board's topics have loaded.
		waitFor("topic list", () -> rows.getAdapter().getCount() > rows.getHeaderViewsCount());
		// The top bar's right icon starts PublishActivity.
		click(board, R.id.topbar_iv_right);
		Intent opened = nextStarted(board);
		PublishActivity publish = start(PublishActivity.class, opened);
		assertEquals("二手市场", InvitationTest.text(publish, R.id.topbar_tv_title));

		LinearLayout pics = (LinearLayout) publish.findViewById(R.id.ll_pics);
		pickFromAlbum(publish, 0, 1, 2);
		// a photo taken before the album's thumbnails show
		click(publish, R.id.btn_add_pics);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_takePhotos0).performClick();
		Intent camera = nextStarted(publish);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Writes placeholder bytes to the file behind the camera's EXTRA_OUTPUT row, as a camera
		// would.
		picture(media.path((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
		shadowOf(publish).receiveResult(camera, Activity.RESULT_OK, null);
		// Three album pictures plus the photo make 4 thumbnails; settle and the second check
		// ensure no later thumbnail arrives.
		waitFor("4 thumbnails", () -> pics.getChildCount() == 4);
		settle();
		assertEquals(4, pics.getChildCount());
		// Deleting the third thumbnail leaves 3 pictures for the topic.
		pics.getChildAt(2).findViewById(R.id.imv_del).performClick();
		assertEquals(3, pics.getChildCount());

		type(publish, R.id.et_publish_title, "出售自行车");
		TextView content = (TextView) publish.findViewById(R.id.et_publish_content);
		// The content field gets focus before the emoji panel opens, so the face tapped next is
		// appended to its text.
		content.setText("九成新");
		content.requestFocus();
		click(publish, R.id.btn_biaoqing);
		assertEquals(View.VISIBLE, publish.findViewById(R.id.ll_vp_biaoqing).getVisibility());
		waitFor("emoji page", () -> publish.findViewById(R.id.gridview) != null);
		GridView faces = (GridView) publish.findViewById(R.id.gridview);
		// The first face appends "[f001]" to the content's text.
		faces.performItemClick(faces.getAdapter().getView(0, null, faces), 0, 0);
		assertEquals("九成新[f001]", content.getText().toString());
		click(publish, R.id.tv_location);
		waitFor("location", () -> "39.91500, 116.40400".equals(InvitationTest.text(publish, R.id.tv_location)));

		// Publishing finishes the screen with result code 400.
		click(publish, R.id.topbar_tv_right);
		waitFor("published", publish::isFinishing);
		assertEquals(400, shadowOf(publish).getResultCode());
		String tid;
		synchronized (server.store) {
			// The newest topic is the last in the store's list.
			JSONObject topic = server.store.topics.get(server.store.topics.size() - 1);
			tid = topic.getString("tid");
			assertEquals(2, topic.getIntValue("fid"));
			assertEquals("出售自行车", topic.getString("title"));
			JSONArray items = topic.getJSONArray("content");
			// Four content items: the 3 pictures, then the text as the last item at index 3.
			assertEquals(4, items.size());
			assertEquals("九成新[f001]", items.getJSONObject(3).getString("infor"));
			assertEquals("39.91500, 116.40400", topic.getString("location"));
		}
		// The board receives code 400 and shows the new topic first after its headers.
		shadowOf(board).receiveResult(opened, 400, shadowOf(publish).getResultIntent());
		waitFor("new topic listed", () -> "出售自行车".equals(InvitationTest.text(
				InvitationTest.row(rows, rows.getHeaderViewsCount()), R.id.tv_title)));
		View row = InvitationTest.row(rows, rows.getHeaderViewsCount());
		// The list row shows the topic's 3 pictures.
		assertEquals(3, ((LinearLayout) row.findViewById(R.id.ll_imageList)).getChildCount());
		row.performClick();
		Intent detail = nextStarted(board);
		// Tapping the row opens the detail with the new topic's tid in the "id" extra.
		assertEquals(tid, detail.getStringExtra("id"));
		InvitationActivity topic = start(InvitationActivity.class, detail);
		waitFor("detail", () -> "出售自行车".equals(InvitationTest.text(topic, R.id.invitation_tv_title)));
		MyImageTextView body = (MyImageTextView) topic.findViewById(R.id.first_content_mitv_content);
		// The detail body lays out 3 image views followed by the text.
		assertEquals(4, body.getChildCount());
		for (int i = 0; i < 3; i++) {
			assertTrue(body.getChildAt(i) instanceof ImageView);
		}
		assertEquals("九成新[f001]", ((TextView) body.getChildAt(3)).getText().toString());
	}

	/** Board, title and text are checked in that order; the board comes from SelectBoardActivity; 8 pictures at most. */
	@Test
	public void checksBoardTitleTextAndPictureLimit() throws IOException {
		// Nine album pictures, one more than the publish screen accepts.
		album(9);
		login("xiaomei", "xiaomei123");
		// Without board extras, the title asks for a board and publishing is refused first of all.
		PublishActivity publish = start(PublishActivity.class, new Intent().putExtra("from", 1));
		assertEquals("选择板块", InvitationTest.text(publish, R.id.topbar_tv_title));
		click(publish, R.id.topbar_tv_right);
		waitForToast("请选择板块");

		// Tapping the title starts SelectBoardActivity.
		click(publish, R.id.topbar_tv_title);
		Intent choose = nextStarted(publish);
		SelectBoardActivity boards = start(SelectBoardActivity.class, choose);
		ListView categories = (ListView) boards.findViewById(R.id.lv_board_category_name);
		waitFor("categories", () -> categories.getAdapter().getCount() > 1);
		// Category row 1 is opened first, so the followed header below must replace its boards.
		InvitationTest.row(categories, 1).findViewById(R.id.tv_board_category_name).performClick();
		ListView names = (ListView) boards.findViewById(R.id.lv_board_name);
		// the followed header, with no board followed, leaves an empty list in place of the category's
		InvitationTest.row(categories, 0).findViewById(R.id.ll_community_myfocus).performClick();
		waitFor("no followed boards", () -> names.getVisibility() == View.VISIBLE && names.getAdapter().getCount() == 0);
		// Back to category row 1, whose board at row 1 is chosen.
		InvitationTest.row(categories, 1).findViewById(R.id.tv_board_category_name).performClick();
		names.performItemClick(InvitationTest.row(names, 1), 1, 1);
		// Choosing a board ends the screen with result code 4; handed back, the title shows the
		// board's name, and the topic is stored with fid 3.
		assertEquals(4, shadowOf(boards).getResultCode());
		shadowOf(publish).receiveResult(choose, 4, shadowOf(boards).getResultIntent());
		assertEquals("求职招聘", InvitationTest.text(publish, R.id.topbar_tv_title));

		// With a board chosen, the title is checked next, then the text.
		click(publish, R.id.topbar_tv_right);
		waitForToast("请给您的帖子加个标题");
		type(publish, R.id.et_publish_title, "招聘");
		click(publish, R.id.topbar_tv_right);
		waitForToast("还是说些什么吧");

		// Nine taps: the ninth is refused with the limit toast, and its selected mark stays
		// hidden.
		ImageGridActivity grid = pickFromAlbum(publish, 0, 1, 2, 3, 4, 5, 6, 7, 8);
		waitForToast("最多选择8张图片");
		GridView all = (GridView) grid.findViewById(R.id.gv_images);
		assertEquals(View.GONE, InvitationTest.row(all, 8).findViewById(R.id.isselected).getVisibility());
		LinearLayout pics = (LinearLayout) publish.findViewById(R.id.ll_pics);
		// Eight thumbnails reach the limit, so the add button hides.
		waitFor("8 thumbnails", () -> pics.getChildCount() == 8);
		assertEquals(View.GONE, publish.findViewById(R.id.btn_add_pics).getVisibility());

		type(publish, R.id.et_publish_content, "前台一名");
		click(publish, R.id.topbar_tv_right);
		waitFor("published", publish::isFinishing);
		synchronized (server.store) {
			JSONObject topic = server.store.topics.get(server.store.topics.size() - 1);
			assertEquals(3, topic.getIntValue("fid"));
			// Nine content items: the 8 pictures and the text.
			assertEquals(9, topic.getJSONArray("content").size());
		}
	}

	/** Opens the album from the add button, taps the given pictures and confirms. */
	private ImageGridActivity pickFromAlbum(PublishActivity publish, int... pictures) {
		// The add button's dialog offers the album entry tv_photos0, which starts
		// ImageGridActivity.
		click(publish, R.id.btn_add_pics);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_photos0).performClick();
		Intent opened = nextStarted(publish);
		ImageGridActivity grid = start(ImageGridActivity.class, opened);
		GridView gv = (GridView) grid.findViewById(R.id.gv_images);
		for (int i : pictures) {
			// Each tap goes to a fresh row view built by the grid's adapter for that position.
			gv.getAdapter().getView(i, null, gv).performClick();
		}
		click(grid, R.id.topbar_tv_right);
		// The grid's result code is returned with no data intent.
		shadowOf(publish).receiveResult(opened, shadowOf(grid).getResultCode(), null);
		return grid;
	}

	/** Pictures on the device's storage, listed in its media store. */
	private void album(int count) throws IOException {
		// Files DCIM/photo1.jpg up to DCIM/photoN.jpg under external storage, each listed in the
		// bucket "Camera".
		for (int i = 1; i <= count; i++) {
			File file = new File(Environment.getExternalStorageDirectory(), "DCIM/photo" + i + ".jpg");
			picture(file.getPath());
			ContentValues row = new ContentValues();
			row.put(MediaStore.Images.Media.DATA, file.getPath());
			row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
			// The insert goes through the resolver to MediaRows, which gives the rows ids 1 to N.
			RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		}
	}

	private void picture(String path) throws IOException {
		new File(path).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(path)) {
			synchronized (server.store) {
				// The file holds whatever bytes the server store keeps as its placeholder, read
				// under the store's lock.
				out.write(server.store.placeholder);
			}
		}
	}

	/** The media store's images table (no thumbnails), as the device keeps it; it scans files as the system asks. */
	public static class MediaRows extends ContentProvider {
		/**
		 * A row's id is its 1-based position in this list, since rows are only ever appended.
		 */
		private final List<ContentValues> images = new ArrayList<ContentValues>();

		/** The file of a row. */
		String path(Uri uri) {
			// Turns the URI's id into a list index; for example, id 3 reads images.get(2).
			return images.get((int) ContentUris.parseId(uri) - 1).getAsString(MediaStore.Images.Media.DATA);
		}

		/** "scan_file" (MediaStore.scanFile): the file becomes a row, answered as EXTRA_STREAM. */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Every method name is handled the same way: arg becomes the DATA of a new row, whose
			// URI is returned under EXTRA_STREAM.
			ContentValues row = new ContentValues();
			row.put(MediaStore.Images.Media.DATA, arg);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Nothing to prepare; the list starts empty.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Rows come back only for the external images URI; any other URI gets an empty cursor
			// with the same columns.
			MatrixCursor cursor = new MatrixCursor(projection);
			if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
				for (ContentValues image : images) {
					Object[] row = new Object[projection.length];
					for (int i = 0; i < projection.length; i++) {
						// A column the row lacks yields null.
						row[i] = image.get(projection[i]);
					}
					cursor.addRow(row);
				}
			}
			return cursor;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The id is set before the row is added, so the first row gets id 1, matching the URI
			// returned below.
			values.put(MediaStore.Images.Media._ID, images.size() + 1);
			images.add(values);
			return ContentUris.withAppendedId(uri, images.size());
		}

		@Override
		public String getType(Uri uri) {
			// Every URI reports image/jpeg.
			return "image/jpeg";
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// Nothing is changed and 0 rows are reported.
			return 0;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Rows are never removed, which keeps path's index arithmetic valid.
			return 0;
		}
	}
}
