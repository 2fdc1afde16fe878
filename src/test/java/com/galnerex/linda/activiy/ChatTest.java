/*
 * Checks private messaging against the in-process forum server. It covers the Chat tab's
 * conversation list with its paging and reloads, the chat screen's loaded, sent and failed
 * messages, and replies brought in by ChatService. pm writes messages straight into server.store,
 * while send posts one over HTTP as another user would, so only send goes through the server's
 * request handling. chatTab logs in through the tab's gate when needed and waits for the list, and
 * rows and row read each row by asking the adapter for a fresh view. Time moves only when the main
 * looper is idled, which is also how server replies get delivered.
 */
package com.galnerex.linda.activiy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.galnerex.linda.AppTest;
import com.galnerex.linda.R;
import com.galnerex.linda.bean.ChatHistoryBean;
import com.galnerex.linda.service.ChatService;
import com.galnerex.linda.utils.PreferenceUtil;
import com.galnerex.linda.widget.PullToRefreshView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Conversations, reading and sending private messages, new messages arriving, a chat from a profile. */
public class ChatTest extends AppTest {

	@Test
	public void chatTabListsConversationsAndARowOpensTheChat() {
		pm("2", "1", "早");
		synchronized (server.store) {
			server.store.addUser("laowang", "pw", "13900000000");
		}
		// The message from user 3 is added only after that user exists.
		pm("3", "1", "在吗");
		pm("2", "1", "你好");
		MainActivity main = chatTab("admin", "admin123");
		// a conversation that gets a new message comes first
		assertEquals("[xiaomei: 你好, laowang: 在吗]", rows(main).toString());

		ListView list = (ListView) main.findViewById(R.id.fragment_chat_lv);
		// Tapping the first row starts ChatActivity with the conversation as a ChatHistoryBean
		// extra.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent chat = nextStarted(main);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("2", ((ChatHistoryBean) chat.getSerializableExtra("chat")).getToUserId());

		// back from the chat (result 102 to request 503) reloads the list
		pm("1", "2", "再见");
		// The message added just before the result must show up after the reload.
		shadowOf(main).receiveResult(chat, 102, new Intent());
		waitFor("reload", () -> rows(main).toString().equals("[xiaomei: 再见, laowang: 在吗]"));
	}

	@Test
	public void conversationsArePagedAndReloadWhenTheTabShows() {
		// Worked: there are 21 conversations and a page holds 20, so page one runs from user20
		// down to user1 and page two holds user0. The loop assumes user i gets uid 3 + i.
		for (int i = 0; i < 21; i++) {
			synchronized (server.store) {
				server.store.addUser("user" + i, "pw", "1380000000" + i);
			}
			pm(String.valueOf(3 + i), "1", "m" + i);
		}
		MainActivity main = chatTab("admin", "admin123");
		assertEquals(20, rows(main).size());
		assertEquals("user20: m20", rows(main).get(0));

		PullToRefreshView pull = (PullToRefreshView) main.findViewById(R.id.fragment_chat_p2fv);
		// a page that fails (here with a stale login) is asked for again by the next pull
		String token = PreferenceUtil.getString("token");
		// A token the server does not know makes the page request fail with the login-expired
		// toast.
		PreferenceUtil.putString("token", "stale");
		pullUp(pull);
		waitForToast("登录已失效，请重新登录");
		PreferenceUtil.putString("token", token);
		pullUp(pull);
		// With the token restored, the same page loads and adds the one remaining row.
		waitFor("page 2", () -> rows(main).size() == 21);
		assertEquals("user0: m0", rows(main).get(20));
		pullUp(pull);
		// A third pull finds nothing left and only shows a toast.
		waitForToast("你已获取全部数据");

		pm("2", "1", "新消息");
		// Leaving the tab and coming back reloads from page one, so there are 20 rows again, with
		// the new message on top.
		click(main, R.id.tab_button_find);
		click(main, R.id.tab_button_chat);
		waitFor("reload on show", () -> rows(main).size() == 20 && rows(main).get(0).equals("xiaomei: 新消息"));
	}

	@Test
	public void chatShowsMessagesSendsAndReceivesThePartnersReply() throws Exception {
		synchronized (server.store) {
			// Gives user 2 an avatar URL, so the received row loads it through Picasso.
			server.store.user("2").put("avatar", "http://www.forum-server.example/static/xiaomei.png");
		}
		// The seeded time, an hour back, is what the row must show in MM-dd HH:mm.
		long time = pm("2", "1", "你好");
		MainActivity main = chatTab("admin", "admin123");
		ListView tab = (ListView) main.findViewById(R.id.fragment_chat_lv);
		tab.performItemClick(tab.getChildAt(0), 0, 0);
		// The controller is kept so the chat's lifecycle can be driven later.
		ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, nextStarted(main)).setup();
		ChatActivity chat = controller.get();
		ListView list = (ListView) chat.findViewById(R.id.chat_lv);
		// The adapter may still be null before the reply arrives.
		waitFor("messages", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View received = row(list, 0);
		assertEquals("你好", text(received, R.id.tv_chatcontent));
		assertEquals(new SimpleDateFormat("MM-dd HH:mm").format(new Date(time)), text(received, R.id.timestamp));
		// Picasso hands its results over in batches a little later: let the clock run meanwhile
		waitFor("partner avatar", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			return ((ImageView) received.findViewById(R.id.iv_userhead)).getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
		});

		type(chat, R.id.reply_dialog_et_content, "在吗");
		click(chat, R.id.reply_dialog_tv_send);
		// The spinner shows at once, before the server answers. After the reply it hides and
		// msg_status stays hidden, which marks a sent message.
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.pb_sending).getVisibility());
		waitFor("sent", () -> row(list, 1).findViewById(R.id.pb_sending).getVisibility() == View.GONE);
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.msg_status).getVisibility());
		assertEquals("在吗", text(row(list, 1), R.id.tv_chatcontent));
		synchronized (server.store) {
			// The sent message is at index 1, because the seeded message is index 0.
			JSONObject sent = server.store.messages.get(1);
			assertEquals("1>2 在吗", sent.getString("from") + ">" + sent.getString("to") + " " + sent.getString("content"));
		}

		// ChatService, started by the chat as the app does, polls message/heart and brings the reply;
		// leaving the app briefly stops it, and coming back starts it again
		server.heartWaitMs = 0;
		// Stopping the chat stops ChatService and restarting starts it again; the shadow
		// application records each start and stop in order.
		controller.pause().stop().restart().resume();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		assertEquals(ChatService.class.getName(), app.getNextStartedService().getComponent().getClassName());
		assertEquals(ChatService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
		Intent service = app.getNextStartedService();
		assertEquals(ChatService.class.getName(), service.getComponent().getClassName());
		// Robolectric only records the start, so the service is built and started here from that
		// very Intent.
		ServiceController<ChatService> polling = Robolectric.buildService(ChatService.class, service).create().startCommand(0, 1);
		String[] xiaomei;
		synchronized (server.store) {
			// issueToken answers with the token and the secret, which send reads as token[0] and
			// token[1].
			xiaomei = server.store.issueToken("2");
		}
		send(xiaomei, 1, "我在");
		// the service waits between polls while the clock runs, without holding the main thread
		long[] last = { System.currentTimeMillis(), 0 };
		waitFor("reply", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			last[1] = Math.max(last[1], System.currentTimeMillis() - last[0]);
			last[0] = System.currentTimeMillis();
			return list.getAdapter().getCount() == 3;
		});
		assertTrue(last[1] < 2000);
		assertEquals("我在", text(row(list, 2), R.id.tv_chatcontent));
		// a message from someone else does not replace this chat
		String[] laowang;
		synchronized (server.store) {
			// addUser answers with the new user's record, and its uid gets a token.
			laowang = server.store.issueToken(server.store.addUser("laowang", "pw", "13900000000").getString("uid"));
		}
		send(laowang, 1, "在吗");
		// Waits until the server marks message 3 as given; after that the chat must still show
		// only its own three rows.
		waitFor("heart", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			synchronized (server.store) {
				return server.store.messages.get(3).getBooleanValue("given");
			}
		});
		settle();
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("我在", text(row(list, 2), R.id.tv_chatcontent));

		// the stopped service polls no more
		polling.destroy();
		// After destroy, message 4 stays unmarked, even after three seconds of clock.
		send(xiaomei, 1, "走了");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		settle();
		synchronized (server.store) {
			assertFalse(server.store.messages.get(4).getBooleanValue("given"));
		}

		// The back arrow finishes with result 102, the code the Chat tab reloads on.
		click(chat, R.id.topbar_iv_left);
		assertEquals(102, shadowOf(chat).getResultCode());
		controller.pause().stop().destroy();
	}

	@Test
	public void emptyMessageIsNotSentAndARefusedOneIsMarkedFailed() {
		pm("2", "1", "你好");
		MainActivity main = chatTab("admin", "admin123");
		ListView tab = (ListView) main.findViewById(R.id.fragment_chat_lv);
		tab.performItemClick(tab.getChildAt(0), 0, 0);
		ChatActivity chat = start(ChatActivity.class, nextStarted(main));
		ListView list = (ListView) chat.findViewById(R.id.chat_lv);
		waitFor("messages", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

		click(chat, R.id.reply_dialog_tv_send);
		assertEquals("请输入聊天内容", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getAdapter().getCount());

		synchronized (server.store) {
			// With user 2 gone, the server refuses the send and stores nothing, and the row shows
			// the failed mark instead of the spinner.
			server.store.users.remove("2");
		}
		type(chat, R.id.reply_dialog_et_content, "在吗");
		click(chat, R.id.reply_dialog_tv_send);
		waitForToast("用户不存在");
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.msg_status).getVisibility());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.pb_sending).getVisibility());
		synchronized (server.store) {
			assertEquals(1, server.store.messages.size());
		}
	}

	@Test
	public void messageFromAProfileStartsAChatBothUsersList() {
		login("admin", "admin123");
		UserInfoActivity profile = start(UserInfoActivity.class, new Intent().putExtra("id", "2"));
		waitFor("profile", () -> profile.findViewById(R.id.mine_ll_msg).getVisibility() == View.VISIBLE);
		click(profile, R.id.mine_ll_msg);
		Intent intent = nextStarted(profile);
		ChatHistoryBean bean = (ChatHistoryBean) intent.getSerializableExtra("chat");
		assertEquals("2 xiaomei 0", bean.getToUserId() + " " + bean.getToUserName() + " " + bean.getPlid());
		ChatActivity chat;
		// the user sends before the (empty) message list has come
		synchronized (server.store) {
			// Starting the chat and sending both happen while the store is locked, which keeps the
			// server from answering in between.
			chat = start(ChatActivity.class, intent);
			type(chat, R.id.reply_dialog_et_content, "初次见面");
			click(chat, R.id.reply_dialog_tv_send);
		}
		assertEquals("xiaomei", text(chat.getWindow().getDecorView(), R.id.topbar_tv_title));
		ListView list = (ListView) chat.findViewById(R.id.chat_lv);
		// There is exactly one message in the store, the one just sent.
		waitFor("list and sent", () -> list.getAdapter() != null && sent(1));
		settle();

		// Both sides see the new conversation, each under the other user's name.
		assertEquals("[xiaomei: 初次见面]", rows(chatTab("admin", "admin123")).toString());
		login("xiaomei", "xiaomei123");
		assertEquals("[admin: 初次见面]", rows(chatTab("xiaomei", "xiaomei123")).toString());
	}

	/** Adds a private message to the stand-in as if sent earlier; answers its time. */
	private long pm(String from, String to, String content) {
		synchronized (server.store) {
			// An ordered fastjson object, so the fields keep their insertion order.
			JSONObject m = new JSONObject(true);
			// Worked: with three messages stored, the next pmid is 1003, which stays unique as
			// long as messages are only added.
			m.put("pmid", 1000 + server.store.messages.size());
			// Uses the same conversation id that the server gives this pair.
			m.put("plid", server.store.plid(from, to));
			m.put("from", from);
			m.put("to", to);
			m.put("content", content);
			// An hour back, so it is older than anything sent during the test.
			m.put("time", System.currentTimeMillis() - 3600000);
			// Starts unmarked; the heart checks above wait for this flag to turn true.
			m.put("given", false);
			server.store.messages.add(m);
			return m.getLongValue("time");
		}
	}

	private boolean sent(int count) {
		synchronized (server.store) {
			return server.store.messages.size() == count;
		}
	}

	/** The other user sends a message through the stand-in's message/pmadmin. */
	private static void send(String[] token, int toUid, String content) throws Exception {
		// Token and secret go in the query, and the body is a single form field named json.
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.forum-server.example/mobcent/app/web/index.php?r=message/pmadmin&accessToken="
				+ token[0] + "&accessSecret=" + token[1]).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			// content is placed into the JSON as is, so it must hold no quote or backslash.
			out.write(("json=" + URLEncoder.encode("{\"action\":\"send\",\"toUid\":" + toUid + ",\"msg\":{\"type\":\"text\",\"content\":\""
					+ content + "\"}}", "UTF-8")).getBytes("UTF-8"));
		}
		// Only the HTTP status is checked, not the server's reply body.
		assertEquals(200, c.getResponseCode());
	}

	/** MainActivity's Chat tab, logging in through the gate when no one is logged in; waits for its list. */
	private MainActivity chatTab(String name, String password) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.tab_button_chat);
		Intent gate = nextStarted(main);
		// There is no Intent when someone is already logged in; otherwise the tab's gate uses from
		// 3.
		if (gate != null) {
			assertEquals(3, gate.getIntExtra("from", 0));
			loginFrom(main, gate, name, password);
		}
		ListView list = (ListView) main.findViewById(R.id.fragment_chat_lv);
		waitFor("conversations", () -> list.getAdapter() != null);
		// settle lets replies still in flight land before the caller reads rows.
		settle();
		return main;
	}

	private static List<String> rows(MainActivity main) {
		ListView list = (ListView) main.findViewById(R.id.fragment_chat_lv);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = row(list, i);
			rows.add(text(row, R.id.listview_item_chat_list_tv_name) + ": " + text(row, R.id.listview_item_chat_list_tv_reply));
		}
		return rows;
	}

	private static View row(ListView list, int position) {
		// A null convertView makes the adapter build a fresh row, so rows beyond the screen can be
		// read too.
		return list.getAdapter().getView(position, null, list);
	}

	/** Drags the list up past its footer and lets go, as a user asks for the next page. */
	private static void pullUp(PullToRefreshView pull) {
		ListView list = (ListView) pull.findViewById(R.id.fragment_chat_lv);
		// Selecting the last row puts the list at its bottom, where an upward drag means loading
		// more.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long now = SystemClock.uptimeMillis();
		// Worked: down at y 600, then moves to 500 and -600, and up at -600, a drag of 1200 px
		// upward.
		float[] ys = { 600, 500, -600, -600 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			// The arguments are down time, event time, action, x, y and meta state.
			MotionEvent e = MotionEvent.obtain(now, now, actions[i], 10, ys[i], 0);
			pull.dispatchTouchEvent(e);
			e.recycle();
		}
		// the fragment asks for the next page a second after the pull
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
