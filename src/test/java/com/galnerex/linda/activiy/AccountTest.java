/*
 * Drives the account screens against the in-process forum server and checks their views, toasts,
 * saved preferences and the server's store. Each screen is built from the Intent the previous
 * screen started (startNext, gate), and results are handed back by hand with receiveResult, since
 * under Robolectric a started activity is only recorded. Server replies arrive on the main looper,
 * so a step that needs one waits with waitFor or waitForToast, and each read of server.store holds
 * its lock. The private helpers at the end hold the phone-code flow that registration and password
 * reset share.
 */
package com.galnerex.linda.activiy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.galnerex.linda.AppTest;
import com.galnerex.linda.R;
import com.galnerex.linda.utils.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** Register, log in, reset the password, log out, the side menu's account summary, settings. */
public class AccountTest extends AppTest {

	/**
	 * An eleven-digit number, which registration is expected to accept; the rejection test uses a
	 * seven-digit one.
	 */
	private static final String PHONE = "13912345678";

	@Test
	public void registersWithPhoneAndSmsCodeFromTheLoginScreen() {
		MainActivity main = main();
		click(main, R.id.mine_ll_login);
		LoginActivity login = startNext(main, LoginActivity.class);
		click(login, R.id.login_tv_register);
		RegisterAcitivy register = startNext(login, RegisterAcitivy.class);
		// The clock moves only when idleFor moves it, so right after the code is sent the
		// countdown still shows its full 60.
		verifyPhone(register, PHONE);
		View screen = register.getWindow().getDecorView();
		assertEquals("(60)重新获取", text(screen, R.id.register_tv_getsign));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("(59)重新获取", text(screen, R.id.register_tv_getsign));
		// Worked: 1 plus 59 seconds makes the full 60, so the countdown has run out and the button
		// shows its first label again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
		assertEquals("获取验证码", text(screen, R.id.register_tv_getsign));

		// Once the code is accepted, the first panel's next row is hidden.
		assertEquals(View.GONE, register.findViewById(R.id.register_ll_next).getVisibility());
		type(register, R.id.register_et_name, "newbie");
		type(register, R.id.register_et_password, "secret12");
		type(register, R.id.register_et_password_sure, "secret12");
		click(register, R.id.register_ll_girl);
		click(register, R.id.register_tv_register);
		waitForToast("注册成功");
		assertTrue(register.isFinishing());
		// The store is read under its own lock, as every access to it in these tests is.
		synchronized (server.store) {
			assertEquals(PHONE, server.store.users.values().stream()
					.filter(u -> "newbie".equals(u.getString("username"))).findFirst().get().getString("mobile"));
		}
		// Logging in with the new name and password proves that the server saved the account.
		login("newbie", "secret12");
		assertEquals("newbie", PreferenceUtil.getString("username"));
	}

	@Test
	public void registerRejectsBadPhoneWrongCodeAndMismatchedPasswords() {
		RegisterAcitivy register = start(RegisterAcitivy.class, new Intent());
		type(register, R.id.register_et_phone, "1234567");
		click(register, R.id.register_tv_getsign);
		waitForToast("手机号格式不正确");

		sendCode(register, PHONE);
		String code = server.smsCode(PHONE);
		// Picks a code that cannot match: 000000, unless the real code is 000000, in which case
		// 111111.
		enterCode(register, code.equals("000000") ? "111111" : "000000");
		waitForToast("验证码错误");
		// A wrong code leaves the first panel up and the second one hidden.
		assertEquals(View.VISIBLE, register.findViewById(R.id.register_ll_next).getVisibility());
		assertEquals(View.GONE, register.findViewById(R.id.register_ll_info).getVisibility());
		enterCode(register, code);
		waitFor("info panel", () -> register.findViewById(R.id.register_ll_info).getVisibility() == View.VISIBLE);
		type(register, R.id.register_et_name, "newbie");
		type(register, R.id.register_et_password, "secret12");
		type(register, R.id.register_et_password_sure, "secret13");
		click(register, R.id.register_tv_register);
		waitForToast("密码不一致");
		type(register, R.id.register_et_password_sure, "secret12");
		// This click clears the agreement box, which the first test never touched, so this submit
		// is refused for that reason alone.
		click(register, R.id.register_iv_check);
		click(register, R.id.register_tv_register);
		waitForToast("请阅读同意协议");
		assertFalse(register.isFinishing());
	}

	@Test
	public void logsInFromTheMenuHeaderAndStoresTheSession() {
		MainActivity main = main();
		// The menu header's gate opens LoginActivity with from 5, and its result goes back to the
		// menu, which then shows the name.
		loginFrom(main, gate(main, R.id.mine_ll_login, 5), "xiaomei", "xiaomei123");
		String token = PreferenceUtil.getString("token");
		synchronized (server.store) {
			// The token saved on the device maps to user 2 on the server, with the same secret and
			// avatar.
			assertEquals("2", server.store.tokens.get(token).getString("uid"));
			assertEquals(server.store.tokens.get(token).getString("secret"), PreferenceUtil.getString("secret"));
			assertEquals(server.store.users.get("2").getString("avatar"), PreferenceUtil.getString("avatar"));
		}
		assertEquals("2", PreferenceUtil.getString("uid"));
		assertEquals("xiaomei", PreferenceUtil.getString("username"));
		assertEquals("爱拍照", PreferenceUtil.getString("sign"));
		// The credits are read back with getInt, so the login stored them as ints.
		assertEquals(20, PreferenceUtil.getInt("extcredits3"));
		assertEquals(5, PreferenceUtil.getInt("extcredits1"));
		assertEquals("xiaomei", text(main.getWindow().getDecorView(), R.id.mine_tv_login));
	}

	@Test
	public void loginRejectsEmptyFieldsAndAWrongPassword() {
		// Each call builds a fresh LoginActivity; an empty name is checked before the password.
		submitLogin(new Intent(), "", "");
		waitForToast("请填写用户名");
		submitLogin(new Intent(), "admin", "");
		waitForToast("请填密码");
		LoginActivity login = submitLogin(new Intent(), "admin", "wrong1");
		waitForToast("用户名或密码错误");
		assertFalse(login.isFinishing());
		// A refused login saves no token, so the preference reads as empty.
		assertEquals("", PreferenceUtil.getString("token"));
	}

	@Test
	public void resetsAForgottenPassword() {
		LoginActivity login = start(LoginActivity.class, new Intent());
		click(login, R.id.login_tv_password);
		ReSetPasswordAcitivy reset = startNext(login, ReSetPasswordAcitivy.class);
		// This is the seeded second user's phone, as the later login with the new password shows.
		verifyPhone(reset, "13800000002");
		type(reset, R.id.register_et_password, "newpass99");
		type(reset, R.id.register_et_password_sure, "newpass99");
		click(reset, R.id.register_tv_register);
		waitForToast("找回成功");
		assertTrue(reset.isFinishing());

		// The old password is now refused.
		submitLogin(new Intent(), "xiaomei", "xiaomei123");
		waitForToast("用户名或密码错误");
		login("xiaomei", "newpass99");
		assertEquals("2", PreferenceUtil.getString("uid"));
	}

	@Test
	public void logsOutFromSettings() {
		login("xiaomei", "xiaomei123");
		MainActivity main = main();
		assertEquals("xiaomei", text(main.getWindow().getDecorView(), R.id.mine_tv_login));
		click(main, R.id.mine_ll_set);
		// The request is kept so that the result can be handed back to the menu below.
		Intent request = nextStarted(main);
		SetActivity set = start(SetActivity.class, request);
		assertEquals("退出当前账号", text(set.getWindow().getDecorView(), R.id.set_tv_logout));
		click(set, R.id.set_tv_logout);
		assertTrue(set.isFinishing());
		for (String key : new String[] { "token", "secret", "uid", "username", "avatar" }) {
			assertEquals(key, "", PreferenceUtil.getString(key));
		}
		assertEquals(0, PreferenceUtil.getInt("extcredits3"));
		// Even a canceled result with no data makes the menu re-read the cleared preferences.
		shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);
		View menu = main.getWindow().getDecorView();
		assertEquals("点击登录", text(menu, R.id.mine_tv_login));
		assertEquals("登录后可进行更多操作", text(menu, R.id.mine_tv_sign));
		assertEquals("0", text(menu, R.id.mine_tv_gold));

		// When logged out, the same row reads as a login button and opens LoginActivity instead.
		SetActivity again = start(SetActivity.class, new Intent());
		assertEquals("登录", text(again.getWindow().getDecorView(), R.id.set_tv_logout));
		click(again, R.id.set_tv_logout);
		assertEquals(LoginActivity.class.getName(), nextStarted(again).getComponent().getClassName());
	}

	@Test
	public void menuShowsTheAccountSummaryRefreshedEachTimeItOpens() {
		MainActivity main = main();
		View menu = main.getWindow().getDecorView();
		assertEquals("点击登录", text(menu, R.id.mine_tv_login));
		login("admin", "admin123");
		// The active tab's top-bar photo toggles the sliding menu, and opening the menu refreshes
		// the summary from the preferences.
		View photo = tab(main, R.id.fragment_active).getView().findViewById(R.id.topbar_civ_photo);
		photo.performClick();
		assertTrue(main.getSlidingMenu().isMenuShowing());
		assertEquals("admin", text(menu, R.id.mine_tv_login));
		assertEquals("论坛管理员", text(menu, R.id.mine_tv_sign));
		assertEquals("500", text(menu, R.id.mine_tv_gold));
		assertEquals("100", text(menu, R.id.mine_tv_respec));
		ImageView icon = (ImageView) menu.findViewById(R.id.mine_ci_icon);
		// The placeholder comes from a resource id; once the loaded avatar replaces it,
		// getCreatedFromResId is no longer positive.
		waitFor("avatar", () -> shadowOf(icon.getDrawable()).getCreatedFromResId() <= 0);

		// The first click closes the menu. The preferences change while it is shut, and the next
		// click reopens it, which must show the new values.
		photo.performClick();
		PreferenceUtil.putString("sign", "");
		PreferenceUtil.putInt("extcredits3", 7);
		photo.performClick();
		assertEquals("暂无签名", text(menu, R.id.mine_tv_sign));
		assertEquals("7", text(menu, R.id.mine_tv_gold));
	}

	@Test
	public void settingsTogglesNotificationsAndShowsTheVersion() {
		SetActivity set = settings();
		assertEquals(R.drawable.setting_nor, notifIcon(set));
		click(set, R.id.set_ll_notif);
		// Each read passes the opposite default, so it passes only if the click wrote the value;
		// the key is spelled nofif.
		assertTrue(PreferenceUtil.getBoolean("nofif", false));
		assertEquals(R.drawable.setting_sel, notifIcon(set));
		// A new SetActivity reads the same preference and opens with the selected icon.
		assertEquals(R.drawable.setting_sel, notifIcon(start(SetActivity.class, new Intent())));
		click(set, R.id.set_ll_notif);
		assertFalse(PreferenceUtil.getBoolean("nofif", true));
		assertEquals(R.drawable.setting_nor, notifIcon(set));

		click(set, R.id.set_ll_about);
		AboutActivity about = startNext(set, AboutActivity.class);
		assertEquals("临大 v1.0", text(about.getWindow().getDecorView(), R.id.verson));
	}

	@Test
	public void settingsClearsTheCacheAndShowsItsSize() throws IOException {
		// Worked: one file of 3 * 1024 bytes in the cache dir shows as 3.0KB, and after clearing
		// as 0.0Byte.
		File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "images/a.jpg");
		cached.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[3 * 1024]);
		}
		SetActivity set = start(SetActivity.class, new Intent());
		assertEquals("3.0KB", text(set.getWindow().getDecorView(), R.id.set_tv_cache));
		click(set, R.id.set_ll_cache);
		// There is no wait: the toast and the deletion both come from the click itself.
		assertEquals("已清除缓存", ShadowToast.getTextOfLatestToast());
		assertFalse(cached.exists());
		assertEquals("0.0Byte", text(set.getWindow().getDecorView(), R.id.set_tv_cache));
	}

	@Test
	public void settingsSendsFeedbackAfterLoggingIn() {
		SetActivity set = settings();
		// The feedback row is gated with from 1. Once the login result comes back, settings
		// refreshes its logout label and starts ComplainActivity.
		loginFrom(set, gate(set, R.id.set_ll_suggest, 1), "xiaomei", "xiaomei123");
		assertEquals("退出当前账号", text(set.getWindow().getDecorView(), R.id.set_tv_logout));
		ComplainActivity complain = startNext(set, ComplainActivity.class);

		click(complain, R.id.topbar_tv_right);
		waitForToast("反馈意见不能为空");
		type(complain, R.id.edit, "希望加个夜间模式");
		click(complain, R.id.topbar_tv_right);
		waitForToast("反馈成功");
		assertTrue(complain.isFinishing());
		synchronized (server.store) {
			// There is exactly one feedback entry, and it carries the logged-in user's uid and
			// name.
			assertEquals(1, server.store.feedback.size());
			JSONObject f = server.store.feedback.get(0);
			assertEquals("2", f.getString("uid"));
			assertEquals("xiaomei", f.getString("name"));
			assertEquals("希望加个夜间模式", f.getString("message"));
		}
	}

	/**
	 * Built with no Intent, so no one is logged in unless the test logged in earlier.
	 */
	private static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static Fragment tab(MainActivity main, int id) {
		return main.getSupportFragmentManager().findFragmentById(id);
	}

	/** Settings as the menu opens it. */
	private static SetActivity settings() {
		MainActivity main = main();
		click(main, R.id.mine_ll_set);
		return startNext(main, SetActivity.class);
	}

	private static int notifIcon(SetActivity set) {
		// Resource id of the icon that the notification row currently shows.
		return shadowOf(((ImageView) set.findViewById(R.id.set_iv_notif)).getDrawable()).getCreatedFromResId();
	}

	/** Builds the activity the given one started last, from that very Intent. */
	private static <T extends Activity> T startNext(Activity from, Class<T> type) {
		Intent intent = nextStarted(from);
		assertNotNull(intent);
		// Fails at once when the last started screen is not the expected one.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	/** Taps a view that needs a login while logged out: LoginActivity opens with the gate's from. */
	private static Intent gate(Activity caller, int view, int from) {
		click(caller, view);
		Intent request = nextStarted(caller);
		assertEquals(LoginActivity.class.getName(), request.getComponent().getClassName());
		// getIntExtra falls back to 0, so a missing from fails the check.
		assertEquals(from, request.getIntExtra("from", 0));
		return request;
	}

	/** Opens LoginActivity with the caller's Intent and submits a name and a password. */
	private static LoginActivity submitLogin(Intent request, String name, String password) {
		// Does not wait; callers wait for the toast or result they expect.
		LoginActivity login = start(LoginActivity.class, request);
		type(login, R.id.login_et_name, name);
		type(login, R.id.login_et_password, password);
		click(login, R.id.login_tv_login);
		return login;
	}

	/** Register and reset share the first panel: a code sent by SMS, checked by the server. */
	private void verifyPhone(Activity screen, String phone) {
		sendCode(screen, phone);
		// The code is read from the server's record of what it sent to this phone.
		enterCode(screen, server.smsCode(phone));
		waitFor("second panel", () -> screen.findViewById(R.id.register_ll_info).getVisibility() == View.VISIBLE);
	}

	private void sendCode(Activity screen, String phone) {
		type(screen, R.id.register_et_phone, phone);
		click(screen, R.id.register_tv_getsign);
		waitForToast("发送成功");
	}

	/**
	 * Needs no server, so it is static, unlike the two helpers above.
	 */
	private static void enterCode(Activity screen, String code) {
		type(screen, R.id.register_et_sign, code);
		click(screen, R.id.register_tv_next);
	}
}
