/*
 * Exercises InvitationActivity, the topic detail screen, against the test server's store. Tests
 * seed replies with addReply and open a topic from a board list or directly with openTopic. They
 * then drive the header, the reply list and the top bar. Each test checks both the rendered views
 * and the sets in server.store (follows, favorites, likes, reports) that the app's requests
 * changed. Keys such as 2:1 join the acting user's uid (2 for xiaomei here) with the target's id.
 */
package com.galnerex.linda.activiy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galnerex.linda.AppTest;
import com.galnerex.linda.R;
import com.galnerex.linda.widget.MyImageTextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A topic's detail, its replies, like, collect, reply and report. */
public class InvitationTest extends AppTest {

	/** The first row of board 2's list (the seeded welcome topic) opens its detail. */
	@Test
	public void readsTopicAndPagedRepliesFromBoardList() {
		// Adds 21 replies to topic 1. Floor 2 quotes floor 1, and the last starts with the emoji
		// code [f001]. The first load must show 20 rows, so floor 21 only arrives with the next
		// page.
		for (int i = 1; i <= 21; i++) {
			addReply(1, "1", i == 21 ? "[f001]最后一楼" : "第" + i + "楼", i == 2 ? 1 : 0);
		}
		login("xiaomei", "xiaomei123");
		// Board 2, sorted by newest, entered with from 1.
		CommunityListActivity board = start(CommunityListActivity.class, new Intent().putExtra("boardId", "2")
				.putExtra("boardName", "二手市场").putExtra("sortby", "new").putExtra("from", 1));
		ListView rows = (ListView) board.findViewById(R.id.lv_community_list);
		// The list has header views, so the first topic sits at index getHeaderViewsCount().
		// Counting past the headers waits for real data.
		waitFor("topic list", () -> rows.getAdapter().getCount() > rows.getHeaderViewsCount());
		row(rows, rows.getHeaderViewsCount()).performClick();
		InvitationActivity topic = start(InvitationActivity.class, nextStarted(board));
		waitFor("topic", () -> "欢迎来到论坛".equals(text(topic, R.id.invitation_tv_title)));
		// Opening the detail counts one view. The like test later sees 浏览 2 after a reload.
		assertEquals("浏览 1", text(topic, R.id.invitation_tv_see_num));
		assertEquals("admin", text(topic, R.id.first_content_tv_name));
		MyImageTextView body = (MyImageTextView) topic.findViewById(R.id.first_content_mitv_content);
		// The body is split into a text child followed by an image child.
		assertEquals("欢迎来到论坛！发帖前请先阅读社区公约。", ((TextView) body.getChildAt(0)).getText().toString());
		assertTrue(body.getChildAt(1) instanceof ImageView);

		ListView replies = (ListView) topic.findViewById(R.id.invitation_reply_lv_content);
		assertEquals(20, replies.getAdapter().getCount());
		View first = row(replies, 0), second = row(replies, 1);
		assertEquals("1楼", text(first, R.id.second_content_tv_position));
		// Only the quoting floor shows its quote block. Its text comes from the quote_content that
		// addReply built.
		assertEquals(View.GONE, first.findViewById(R.id.second_content_ll_reply).getVisibility());
		assertEquals(View.VISIBLE, second.findViewById(R.id.second_content_ll_reply).getVisibility());
		assertEquals("admin: 第1楼", text(second, R.id.second_content_tv_reply));
		// 滑到底部松手：下一页
		ScrollView scroll = (ScrollView) topic.findViewById(R.id.invitation_sv);
		// 100000 exceeds any content height, and ScrollView.scrollTo clamps to the bottom. A lone
		// ACTION_UP then serves as the release.
		scroll.scrollTo(0, 100000);
		long now = SystemClock.uptimeMillis();
		scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		waitFor("page 2", () -> replies.getAdapter().getCount() == 21);
		View last = row(replies, 20);
		assertEquals("21楼", text(last, R.id.second_content_tv_position));
		Spanned emoji = (Spanned) ((TextView) ((MyImageTextView) last.findViewById(R.id.second_content_mitv_reply)).getChildAt(0)).getText();
		// The emoji code in the last reply must produce exactly one ImageSpan in its text child.
		assertEquals(1, emoji.getSpans(0, emoji.length(), ImageSpan.class).length);

		// The author's avatar opens UserInfoActivity for uid 1, the topic's author.
		click(topic, R.id.first_content_iv_photo);
		Intent user = nextStarted(topic);
		assertEquals(UserInfoActivity.class.getName(), user.getComponent().getClassName());
		assertEquals("1", user.getStringExtra("id"));
		assertEquals("+关注", text(topic, R.id.first_content_tv_guanzhu));
		click(topic, R.id.first_content_ll_guanzhu);
		// Following changes the label to 已关注 and records 2:1 in userFollows.
		waitFor("follow", () -> "已关注".equals(text(topic, R.id.first_content_tv_guanzhu)));
		synchronized (server.store) {
			assertTrue(server.store.userFollows.contains("2:1"));
		}
	}

	/** Logged out the star asks for a login that comes back to the topic; then like and collect. */
	@Test
	public void likesAndCollectsTopicWhichThenShowsInCollection() {
		// Opened without a login, so the first star tap goes to LoginActivity.
		InvitationActivity topic = openTopic("1");
		click(topic, R.id.invitation_iv_top_star);
		Intent login = nextStarted(topic);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// loginFrom completes the form. Its result carries topic id 1 back, and the topic reloads,
		// counting a second view.
		LoginActivity form = loginFrom(topic, login, "xiaomei", "xiaomei123");
		assertEquals("1", shadowOf(form).getResultIntent().getStringExtra("id"));
		waitFor("reload", () -> "浏览 2".equals(text(topic, R.id.invitation_tv_see_num)));

		click(topic, R.id.invitation_iv_top_star);
		waitForToast("收藏成功");
		// After collecting, the star shows its selected drawable resource.
		assertEquals(R.drawable.star_icon_sel, shadowOf(((ImageView) topic.findViewById(R.id.invitation_iv_top_star))
				.getDrawable()).getCreatedFromResId());
		click(topic, R.id.invitation_iv_support);
		waitForToast("点赞成功");
		assertEquals("1人赞过", text(topic, R.id.first_content_tv_support_num));
		assertEquals("xiaomei", text(topic, R.id.first_content_tv_support_name));
		assertEquals(R.drawable.support_icon_red, shadowOf(((ImageView) topic.findViewById(R.id.invitation_iv_support))
				.getDrawable()).getCreatedFromResId());
		synchronized (server.store) {
			assertTrue(server.store.favorites.contains("2:1"));
			assertTrue(server.store.likes.contains("2:1"));
		}
		CollectionActivity collection = start(CollectionActivity.class, new Intent());
		ListView list = (ListView) collection.findViewById(R.id.listview);
		// The adapter may still be null before the first response, so the wait checks for null
		// before counting.
		waitFor("collection", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("欢迎来到论坛", text(row(list, 0), R.id.title));

		// 再点一次取消收藏
		click(topic, R.id.invitation_iv_top_star);
		// A second star tap toggles the favorite off, and the 2:1 key leaves favorites.
		waitForToast("取消收藏成功");
		synchronized (server.store) {
			assertFalse(server.store.favorites.contains("2:1"));
		}
	}

	/** The reply icon opens the full editor (result 400); a floor's reply icon the quick reply dialog. */
	@Test
	public void repliesWithFullEditorAndToFloorWithQuickReply() {
		login("xiaomei", "xiaomei123");
		InvitationActivity topic = openTopic("1");
		// The top reply icon starts PublishActivity in reply mode, with tId 1 and the topic's
		// board 2.
		click(topic, R.id.invitation_iv_reply);
		Intent editor = nextStarted(topic);
		assertEquals(PublishActivity.class.getName(), editor.getComponent().getClassName());
		assertTrue(editor.getBooleanExtra("isReply", false));
		assertEquals("1", editor.getStringExtra("tId"));
		assertEquals("2", editor.getStringExtra("boardId"));
		PublishActivity publish = start(PublishActivity.class, editor);
		// Reply mode hides the title, so the only refusal left is empty content.
		assertEquals(View.GONE, publish.findViewById(R.id.et_publish_title).getVisibility());
		click(publish, R.id.topbar_tv_right);
		waitForToast("还是说些什么吧");
		type(publish, R.id.et_publish_content, "整帖回复");
		click(publish, R.id.topbar_tv_right);
		waitFor("reply sent", publish::isFinishing);
		// Handing result 400 to the topic makes it reload its replies. The new reply is row 0
		// because topic 1 had none.
		assertEquals(400, shadowOf(publish).getResultCode());
		shadowOf(topic).receiveResult(editor, 400, shadowOf(publish).getResultIntent());
		ListView replies = (ListView) topic.findViewById(R.id.invitation_reply_lv_content);
		waitFor("reply shown", () -> replies.getAdapter().getCount() == 1);
		assertEquals("整帖回复", replyText(row(replies, 0)));

		// A floor's reply icon opens a dialog rather than the editor. settle lets it show before
		// getLatestDialog.
		row(replies, 0).findViewById(R.id.second_content_iv_reply).performClick();
		settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.reply_dialog_tv_send).performClick();
		waitForToast("还是说些什么吧");
		((TextView) dialog.findViewById(R.id.reply_dialog_et_content)).setText("楼中楼");
		dialog.findViewById(R.id.reply_dialog_tv_send).performClick();
		// Sending with text closes the dialog at once, before the reply shows up in the list.
		assertFalse(dialog.isShowing());
		waitFor("quick reply shown", () -> replies.getAdapter().getCount() == 2);
		View quoted = row(replies, 1);
		assertEquals("楼中楼", replyText(quoted));
		// The quick reply becomes floor 2 and quotes floor 1 as name: text.
		assertEquals("2楼", text(quoted, R.id.second_content_tv_position));
		assertEquals("xiaomei: 整帖回复", text(quoted, R.id.second_content_tv_reply));
	}

	/** The top "more" reports the topic or its author, a reply's "more" the reply or its writer. */
	@Test
	public void reportsTopicAndReply() {
		// One reply gives the list a row with its own more button.
		addReply(1, "1", "一楼", 0);
		login("xiaomei", "xiaomei123");
		InvitationActivity topic = openTopic("1");
		click(topic, R.id.invitation_iv_top_more);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_report_tv_invitation).performClick();
		Intent report = nextStarted(topic);
		assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
		// The topic report uses type 2 with the tid. Below, the reply report uses type 0 with the
		// pid, and the user report type 1 with the uid.
		assertEquals(2, report.getIntExtra("type", -1));
		assertEquals("1", report.getStringExtra("id"));
		ReportActivity form = start(ReportActivity.class, report);
		assertEquals("举报帖子", text(form, R.id.topbar_tv_title));
		// The left top-bar button finishes without sending, so a fresh form is started from the
		// same intent.
		click(form, R.id.topbar_tv_left);
		assertTrue(form.isFinishing());
		form = start(ReportActivity.class, report);
		click(form, R.id.topbar_tv_right);
		waitForToast("请输入举报原因");
		type(form, R.id.report_edit, "广告 帖子");
		click(form, R.id.topbar_tv_right);
		waitFor("report", form::isFinishing);
		assertEquals("举报成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		synchronized (server.store) {
			JSONObject saved = server.store.reports.get(0);
			// Type 2 is stored as idType thread, with the reason kept as typed.
			assertEquals("thread", saved.getString("idType"));
			assertEquals("1", saved.getString("id"));
			assertEquals("广告 帖子", saved.getString("message"));
		}

		ListView replies = (ListView) topic.findViewById(R.id.invitation_reply_lv_content);
		row(replies, 0).findViewById(R.id.second_content_iv_more).performClick();
		settle();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_report_tv_invitation).performClick();
		report = nextStarted(topic);
		assertEquals(0, report.getIntExtra("type", -1));
		// addReply gave this only post pid 100 + 0 = 100.
		assertEquals(pidOf(0), report.getStringExtra("id"));
		row(replies, 0).findViewById(R.id.second_content_iv_more).performClick();
		settle();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_report_tv_user).performClick();
		report = nextStarted(topic);
		assertEquals(1, report.getIntExtra("type", -1));
		// The writer is uid 1, the uid addReply gave the reply.
		assertEquals("1", report.getStringExtra("id"));
	}

	/**
	 * Waits for a non-empty title, the sign that the detail request came back.
	 */
	private InvitationActivity openTopic(String tid) {
		InvitationActivity topic = start(InvitationActivity.class, new Intent().putExtra("id", tid));
		waitFor("topic " + tid, () -> !text(topic, R.id.invitation_tv_title).isEmpty());
		return topic;
	}

	/** A reply written straight into the stand-in. */
	private void addReply(int tid, String uid, String text, int quote) {
		synchronized (server.store) {
			// new JSONObject(true) keeps keys in insertion order. quoted is always the first
			// stored post, or null when none exists. A call with quote 1 therefore needs at least
			// one post already stored.
			JSONObject p = new JSONObject(true), quoted = server.store.posts.isEmpty() ? null : server.store.posts.get(0);
			// pid is 100 plus the current count and position is the count plus one. Replies added
			// in order on an empty store get pids 100, 101, ... and floors 1, 2, ...
			p.put("pid", 100 + server.store.posts.size());
			p.put("tid", tid);
			p.put("uid", uid);
			p.put("position", server.store.posts.size() + 1);
			p.put("content", new JSONArray().fluentAdd(new JSONObject().fluentPut("type", 0).fluentPut("infor", text)));
			p.put("posts_date", System.currentTimeMillis());
			p.put("is_quote", quote);
			// With quote 1 the quote reads admin: followed by the first post's first content
			// string. For example, floor 2 in the first test gets admin: 第1楼.
			p.put("quote_content", quote == 1 ? "admin: " + quoted.getJSONArray("content").getJSONObject(0).getString("infor") : "");
			server.store.posts.add(p);
		}
	}

	private String pidOf(int index) {
		synchronized (server.store) {
			return server.store.posts.get(index).getString("pid");
		}
	}

	static String text(Activity a, int id) {
		// Searches from the activity's content root with the view-based text helper.
		return text(a.findViewById(android.R.id.content), id);
	}

	static View row(AdapterView<?> list, int position) {
		// A null convertView makes the adapter build a fresh row for position. Rows not yet laid
		// out or off screen can still be read and clicked.
		return list.getAdapter().getView(position, null, list);
	}

	private static String replyText(View row) {
		MyImageTextView content = (MyImageTextView) row.findViewById(R.id.second_content_mitv_reply);
		// The reply's text is the first child of its MyImageTextView, which is a TextView.
		return ((TextView) content.getChildAt(0)).getText().toString();
	}
}
