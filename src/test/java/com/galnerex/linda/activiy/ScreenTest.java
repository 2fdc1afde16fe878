package com.galnerex.linda.activiy;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galnerex.linda.AppTest;
import com.galnerex.linda.R;

import org.robolectric.Robolectric;

/** Helpers of the tests of the menu's screens: list rows, visibility, menu entries. */
abstract class ScreenTest extends AppTest {

	/** The row the list shows at position. */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Waits until the list shows count rows. */
	ListView rows(Activity a, int count) {
		return rows(a.getWindow().getDecorView(), count);
	}

	ListView rows(final View root, final int count) {
		final ListView list = (ListView) root.findViewById(R.id.listview);
		waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	/** Opens a menu entry of MainActivity and builds the screen it starts. */
	static <T extends Activity> T fromMenu(MainActivity main, int entry, Class<T> type) {
		click(main, entry);
		Intent intent = nextStarted(main);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	/** Logs in and opens a menu entry of a new MainActivity. */
	<T extends Activity> T fromMenu(String name, String password, int entry, Class<T> type) {
		login(name, password);
		return fromMenu(Robolectric.buildActivity(MainActivity.class).setup().get(), entry, type);
	}
}
