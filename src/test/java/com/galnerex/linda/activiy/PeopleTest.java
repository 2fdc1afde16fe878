/*
 * Drives the profile, following and fans screens against the test server, checking both what each
 * screen shows and the follow pairs the server's store keeps. Follow relations live in
 * server.store.userFollows as "follower:followed" strings: after admin (user 1) follows user 2,
 * the set holds "1:2". Each test seeds that set through follow, then opens screens either from
 * MainActivity's menu via fromMenu or directly with an "id" extra. It then waits for each screen's
 * load before asserting, and every read or write of the store is done under the store's own lock.
 */
package com.galnerex.linda.activiy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.galnerex.linda.R;

import org.junit.Test;

/** Profiles, following, fans and adding a friend. */
public class PeopleTest extends ScreenTest {

	/**
	 * Seeds a follow pair straight into the server's store, under the same lock the tests take for
	 * every other store access.
	 */
	private void follow(String pair) {
		synchronized (server.store) {
			server.store.userFollows.add(pair);
		}
	}

	@Test
	public void ownProfileShowsEditAndPostsAnotherShowsFollowMessageAndAddFriend() {
		// Admin's own profile: the edit entry shows, while the message, add-friend and follow
		// entries stay hidden.
		UserInfoActivity own = fromMenu("admin", "admin123", R.id.mine_ll_login, UserInfoActivity.class);
		// rows waits until the list holds exactly one row, admin's single post.
		ListView posts = rows(own, 1);
		assertTrue(shown(own, R.id.mine_ll_edit));
		assertFalse(shown(own, R.id.mine_ll_msg) || shown(own, R.id.mine_tv_add) || shown(own, R.id.mine_ll_attent_nor));
		assertTrue(shown(own, R.id.topbar_iv_sex));
		View post = row(posts, 0);
		assertEquals("admin", text(post, R.id.name));
		assertEquals("二手市场", text(post, R.id.brand));
		assertTrue(text(post, R.id.desprition).startsWith("欢迎来到论坛"));
		assertEquals(1, ((GridView) post.findViewById(R.id.photo_list)).getAdapter().getCount());
		// Tapping a post row opens InvitationActivity with the post's id in the "id" extra.
		post.performClick();
		Intent topic = nextStarted(own);
		assertEquals(InvitationActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("1", topic.getStringExtra("id"));

		// User 2 follows user 1, so user 2's profile below shows no fans and one followed user.
		follow("2:1");
		// Still logged in as admin from fromMenu, so this is another user's profile seen by admin.
		UserInfoActivity other = start(UserInfoActivity.class, new Intent().putExtra("id", "2"));
		waitFor("profile", () -> shown(other, R.id.mine_ll_attent_nor));
		assertTrue(shown(other, R.id.mine_ll_msg) && shown(other, R.id.mine_tv_add));
		assertFalse(shown(other, R.id.mine_ll_edit));
		assertEquals("粉丝0", text(other, R.id.mine_tv_fans));
		assertEquals("关注1", text(other, R.id.mine_tv_attend));
		// User 2 has no posts, so the empty view appears in place of the list.
		waitFor("no posts", () -> shown(other, R.id.no_result));
	}

	@Test
	public void followAndUnfollowChangeTheButtonTheCountsAndTheFansList() {
		login("admin", "admin123");
		final UserInfoActivity other = start(UserInfoActivity.class, new Intent().putExtra("id", "2"));
		waitFor("profile", () -> shown(other, R.id.mine_ll_attent_nor));
		// Following switches the profile's button from the unfollowed entry to the followed one.
		click(other, R.id.mine_ll_attent_nor);
		waitFor("followed", () -> shown(other, R.id.mine_ll_attent_sel) && !shown(other, R.id.mine_ll_attent_nor));
		synchronized (server.store) {
			assertTrue(server.store.userFollows.contains("1:2"));
		}
		// A fresh profile screen reads the counts again, so the fans count now shows 1.
		UserInfoActivity again = start(UserInfoActivity.class, new Intent().putExtra("id", "2"));
		waitFor("counts", () -> "粉丝1".equals(text(again, R.id.mine_tv_fans)));
		assertTrue(shown(again, R.id.mine_ll_attent_sel));

		// Logged in as xiaomei (user 2), whose fans list now shows admin.
		MyFansActivity fans = fromMenu("xiaomei", "xiaomei123", R.id.mine_ll_fan, MyFansActivity.class);
		View fan = row(rows(fans, 1), 0);
		assertEquals("admin", text(fan, R.id.name));

		// Logs back in as admin before unfollowing on the earlier screen, so the pair removed is
		// admin's "1:2".
		login("admin", "admin123");
		click(again, R.id.mine_ll_attent_sel);
		waitFor("unfollowed", () -> shown(again, R.id.mine_ll_attent_nor) && !shown(again, R.id.mine_ll_attent_sel));
		synchronized (server.store) {
			assertFalse(server.store.userFollows.contains("1:2"));
		}
	}

	@Test
	public void unfollowingRemovesTheRowAndTheLastShowsTheEmptyView() {
		// Admin follows xiaomei, so admin's followed list starts with exactly one row.
		follow("1:2");
		final MyAttendActivity attend = fromMenu("admin", "admin123", R.id.mine_ll_attend, MyAttendActivity.class);
		View followed = row(rows(attend, 1), 0);
		assertEquals("xiaomei", text(followed, R.id.name));
		// Unfollowing the last row removes it, hiding the list's pull-refresh container and
		// showing the empty view.
		followed.findViewById(R.id.attent_sel).performClick();
		waitFor("empty view", () -> shown(attend, R.id.no_result) && !shown(attend, R.id.pull_refreash));
		synchronized (server.store) {
			// The set held only the one seeded pair, so it must be empty now.
			assertTrue(server.store.userFollows.isEmpty());
		}
	}

	@Test
	public void myFansFollowBack() {
		// xiaomei follows admin, so admin's fans list shows her with the follow button still
		// unpressed.
		follow("2:1");
		MyFansActivity fans = fromMenu("admin", "admin123", R.id.mine_ll_fan, MyFansActivity.class);
		final View fan = row(rows(fans, 1), 0);
		assertEquals("xiaomei", text(fan, R.id.name));
		assertEquals(View.VISIBLE, fan.findViewById(R.id.attent_nor).getVisibility());
		fan.findViewById(R.id.attent_nor).performClick();
		waitFor("followed back", () -> fan.findViewById(R.id.attent_sel).getVisibility() == View.VISIBLE);
		synchronized (server.store) {
			// Following back adds "1:2" next to the seeded "2:1".
			assertTrue(server.store.userFollows.contains("1:2"));
		}
	}

	@Test
	public void addFriendOpensTheServersPageForThatUser() {
		login("admin", "admin123");
		final UserInfoActivity other = start(UserInfoActivity.class, new Intent().putExtra("id", "2"));
		waitFor("profile", () -> shown(other, R.id.mine_tv_add));
		click(other, R.id.mine_tv_add);
		// The intent the add-friend tap started is built directly into FindActivity.
		FindActivity find = start(FindActivity.class, nextStarted(other));
		assertEquals("加好友", text(find, R.id.topbar_tv_title));
		String url = shadowOf((WebView) find.findViewById(R.id.fwv_find)).getLastLoadedUrl();
		// The web view's last URL must carry the user route and the viewed user's uid 2.
		assertTrue(url, url.contains("r=user/useradminview") && url.contains("uid=2"));
	}
}
