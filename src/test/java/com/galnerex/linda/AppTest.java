package com.galnerex.linda;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galnerex.linda.activiy.LoginActivity;
import com.galnerex.linda.net.RestClient;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import forumserver.ForumServer;

/** Base of the app's tests: the forum stand-in runs in-process, replies are awaited in a bounded loop. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected ForumServer server;

	@Before
	public void startServer() throws Exception {
		server = ForumServer.start();
		// A retry's SystemClock.sleep waits for nothing under Robolectric, it only moves the clock that the
		// screens' countdowns run on; retries still happen, without that jump.
		AsyncHttpClient client = ReflectionHelpers.getStaticField(RestClient.class, "client");
		client.setMaxRetriesAndTimeout(AsyncHttpClient.DEFAULT_MAX_RETRIES, 0);
	}

	@After
	public void stopServer() {
		// Requests a test leaves running, and connections kept alive to its stand-in, must not reach the
		// next test: that one gets a fresh client, with the timeouts RestClient gave its own.
		AsyncHttpClient old = ReflectionHelpers.getStaticField(RestClient.class, "client");
		old.cancelAllRequests(true);
		server.stop();
		old.getHttpClient().getConnectionManager().shutdown();
		AsyncHttpClient fresh = new AsyncHttpClient();
		fresh.setConnectTimeout(old.getConnectTimeout());
		fresh.setResponseTimeout(old.getResponseTimeout());
		ReflectionHelpers.setStaticField(RestClient.class, "client", fresh);
		ImageLoader.getInstance().destroy();
	}

	/** Idles the main looper until the condition holds (loopj posts its replies there). */
	protected void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				Thread.sleep(20);
			} catch (Exception e) {
				// not yet
			}
		}
		fail("timed out waiting for " + what + "; last toast: " + ShadowToast.getTextOfLatestToast());
	}

	/** Waits for a toast with this text; replies of other requests may toast after it, so any shown toast counts. */
	protected void waitForToast(final String text) {
		waitFor("toast " + text, () -> ShadowToast.showedToast(text));
		ShadowToast.reset();
	}

	/** Idles a while so that replies that should not change anything have landed. */
	protected void settle() {
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static Intent nextStarted(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Logs in through LoginActivity as the app does; returns the result it hands back. */
	protected Intent login(String name, String password) {
		return shadowOf(enterLogin(new Intent().putExtra("from", 5), name, password)).getResultIntent();
	}

	/** Logs in through the LoginActivity a gate of the caller started, and hands its result back to the caller. */
	protected LoginActivity loginFrom(Activity caller, Intent request, String name, String password) {
		LoginActivity login = enterLogin(request, name, password);
		shadowOf(caller).receiveResult(request, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		return login;
	}

	private LoginActivity enterLogin(Intent request, String name, String password) {
		LoginActivity login = start(LoginActivity.class, request);
		type(login, R.id.login_et_name, name);
		type(login, R.id.login_et_password, password);
		click(login, R.id.login_tv_login);
		waitFor("login", login::isFinishing);
		return login;
	}
}
