/*
 * Exercises EditUserActivity end to end: an avatar chosen from the album or taken by camera,
 * cropped and uploaded; the sex chosen from a dialog; the signature edited in EditSignActivity;
 * and the refusals for a missing SD card, a vanished picture and an empty signature. editScreen
 * builds a MainActivity, opens the own profile and then the edit screen, keeping controller, main
 * and profile in fields so closeProfile can later return a cancelled result to MainActivity and
 * resume it. Results between screens are handed back manually with receiveResult, using the intent
 * each screen started.
 */
package com.galnerex.linda.activiy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.galnerex.linda.R;
import com.galnerex.linda.photochose.CropImageActivity;
import com.galnerex.linda.utils.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

/** Changing the avatar, the sex and the signature. */
public class ProfileEditTest extends ScreenTest {

	/**
	 * Set by editScreen and used by closeProfile; left null in a test that starts the edit screen
	 * directly.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private UserInfoActivity profile;

	/** Logs in as admin, then opens the own profile from the menu and "编辑" there. */
	private EditUserActivity editScreen() {
		login("admin", "admin123");
		// A MainActivity of its own, held through its controller so closeProfile can pause and
		// resume it.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		profile = fromMenu(main, R.id.mine_ll_login, UserInfoActivity.class);
		// The edit entry shows only on the own profile, so waiting for it also confirms which
		// profile opened.
		waitFor("own profile", () -> shown(profile, R.id.mine_ll_edit));
		click(profile, R.id.mine_ll_edit);
		// Builds the edit screen from the intent the edit tap started.
		return start(EditUserActivity.class, nextStarted(profile));
	}

	/** Back from the profile to MainActivity, which then resumes. */
	private void closeProfile() {
		// Pause, result, resume is the order an activity coming back to the front goes through;
		// the checks made on main after closeProfile rely on what it shows once resumed.
		controller.pause();
		// The result answers the intent that started the profile.
		shadowOf(main).receiveResult(profile.getIntent(), Activity.RESULT_CANCELED, null);
		controller.resume();
	}

	/** A picture as a gallery or camera app leaves it. */
	private static File picture(File file, int width, int height) throws Exception {
		// The parent directory may not exist yet, and ImageIO.write needs it.
		file.getParentFile().mkdirs();
		// A new TYPE_INT_RGB image has all pixels zero, so the PNG is a plain black picture of the
		// given size.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	/** Waits until the view shows a loaded bitmap twice as wide as high (scaled to the view). */
	private void showsPicture(final ImageView view) {
		// Width must be within one pixel of twice the height, allowing for rounding when the view
		// scales; for example 101 x 50 passes, since 101 - 100 = 1.
		waitFor("a 2:1 picture", () -> {
			Drawable d = view.getDrawable();
			Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
			return b != null && Math.abs(b.getWidth() - 2 * b.getHeight()) <= 1;
		});
	}

	@Test
	public void avatarFromTheAlbumIsCroppedUploadedAndShownEverywhere() throws Exception {
		EditUserActivity edit = editScreen();
		click(edit, R.id.edit_avatar);
		// The dialog's album entry starts an ACTION_PICK intent.
		ShadowDialog.getLatestDialog().findViewById(R.id.gl_choose_img).performClick();
		Intent pick = nextStarted(edit);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File chosen = picture(new File(edit.getCacheDir(), "chosen.png"), 120, 60);
		// The album answers with a file URI to the 120 x 60 picture written just before.
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));

		// After the pick, the edit screen starts the crop screen with the picked file's path in
		// the "path" extra.
		Intent cropIntent = nextStarted(edit);
		assertEquals(chosen.getAbsolutePath(), cropIntent.getStringExtra("path"));
		CropImageActivity crop = start(CropImageActivity.class, cropIntent);
		// turned twice, the 120 x 60 picture is upside down, and as wide as before
		click(crop, R.id.rotaing_rotate_right);
		click(crop, R.id.rotaing_rotate_right);
		click(crop, R.id.rotaing_save);
		// Saving ends the crop screen with RESULT_OK; its result intent is handed to the edit
		// screen, which uploads and shows the success toast.
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		shadowOf(edit).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
		waitForToast("修改成功");

		String url;
		synchronized (server.store) {
			// The avatar URL saved for user 1 must end with the name of the uploaded file, taken
			// as the first entry of the store's files.
			url = server.store.user("1").getString("avatar");
			Map.Entry<String, byte[]> upload = server.store.files.entrySet().iterator().next();
			assertTrue(url.endsWith(upload.getKey()));
			BufferedImage uploaded = ImageIO.read(new ByteArrayInputStream(upload.getValue()));
			// A single quarter turn would have made it 60 wide.
			assertEquals(120, uploaded.getWidth());
		}
		// The same URL is kept in preferences under "avatar".
		assertEquals(url, PreferenceUtil.getString("avatar"));
		// Returning from the edit screen makes the profile show the new 120 x 60 avatar, which the
		// 2:1 check recognises.
		shadowOf(profile).receiveResult(edit.getIntent(), Activity.RESULT_CANCELED, null);
		showsPicture((ImageView) profile.findViewById(R.id.mine_iv_avatar));
		closeProfile();
		// After resuming, MainActivity shows the new avatar both in its menu and in its top bar.
		showsPicture((ImageView) main.findViewById(R.id.mine_ci_icon));
		showsPicture((ImageView) main.findViewById(R.id.topbar_civ_photo));
	}

	/** Chooses in the sex dialog and waits for the server's answer. */
	private void chooseSex(EditUserActivity edit, int button, String label) {
		// The label changes as soon as the dialog button is tapped; the toast then confirms the
		// server's answer.
		click(edit, R.id.edit_ll_sex);
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		assertEquals(label, text(edit, R.id.edit_tv_sex));
		waitForToast("修改成功");
	}

	@Test
	public void sexAndSignatureShowOnTheEditScreenTheProfileAndTheMenu() {
		final EditUserActivity edit = editScreen();
		// Admin starts as "男", loaded from the server, so the wait ensures the user info has
		// arrived.
		waitFor("user info", () -> "男".equals(text(edit, R.id.edit_tv_sex)));
		// The phone number is shown with its middle digits masked.
		assertEquals("138****0001", text(edit, R.id.edit_tv_phone));
		// The dialog's gl_choose_cancel button chooses "保密", which the server stores as gender 0.
		chooseSex(edit, R.id.gl_choose_cancel, "保密");
		synchronized (server.store) {
			assertEquals(0, server.store.user("1").getIntValue("gender"));
		}
		// The dialog's gl_choose_img button chooses "女", stored as gender 2 (checked below).
		chooseSex(edit, R.id.gl_choose_img, "女");

		click(edit, R.id.edit_ll_sign);
		Intent signIntent = nextStarted(edit);
		EditSignActivity sign = start(EditSignActivity.class, signIntent);
		// The signature screen opens filled with the current signature.
		assertEquals("论坛管理员", text(sign, R.id.edit));
		type(sign, R.id.edit, "新的签名");
		click(sign, R.id.topbar_tv_right);
		// Saving finishes the signature screen once the server has answered.
		waitFor("saved", sign::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		synchronized (server.store) {
			assertEquals(2, server.store.user("1").getIntValue("gender"));
			assertEquals("新的签名", server.store.user("1").getString("sign"));
		}
		// The signature screen's own result code is passed back, after which the edit screen shows
		// the new signature.
		shadowOf(edit).receiveResult(signIntent, shadowOf(sign).getResultCode(), null);
		assertEquals("新的签名", text(edit, R.id.edit_tv_sign));

		final UserInfoActivity reopened = start(UserInfoActivity.class, new Intent().putExtra("id", "1"));
		waitFor("sex icon", () -> shown(reopened, R.id.topbar_iv_sex));
		ImageView sex = (ImageView) reopened.findViewById(R.id.topbar_iv_sex);
		// The reopened profile's sex icon is built from the girl drawable, matching gender 2.
		assertEquals(R.drawable.sex_girl_icon, shadowOf(sex.getDrawable()).getCreatedFromResId());
		closeProfile();
		// MainActivity's menu shows the new signature once resumed.
		assertEquals("新的签名", text(main, R.id.mine_tv_sign));
	}

	@Test
	public void cameraNeedsAnSdCardMissingPictureAndEmptySignatureAreRefused() throws Exception {
		login("admin", "admin123");
		EditUserActivity edit = start(EditUserActivity.class, new Intent());
		// With storage removed, the camera entry refuses with a toast and starts nothing.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		click(edit, R.id.edit_avatar);
		ShadowDialog.getLatestDialog().findViewById(R.id.gl_choose_phone).performClick();
		assertEquals("无sd卡!", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(edit));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registering MediaRows under MediaStore's authority lets the camera's output URI be
		// resolved, and media.path maps that URI back to its file.
		PublishTest.MediaRows media = Robolectric.setupContentProvider(PublishTest.MediaRows.class, MediaStore.AUTHORITY);
		click(edit, R.id.edit_avatar);
		ShadowDialog.getLatestDialog().findViewById(R.id.gl_choose_phone).performClick();
		Intent camera = nextStarted(edit);
		// Writes the 40 x 40 picture where the camera intent's EXTRA_OUTPUT points.
		File photo = picture(new File(media.path((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))), 40, 40);
		// The camera's result carries no data; the picture is already at the output URI, whose
		// path goes to the crop screen.
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(photo.getAbsolutePath(), nextStarted(edit).getStringExtra("path"));

		click(edit, R.id.edit_avatar);
		ShadowDialog.getLatestDialog().findViewById(R.id.gl_choose_img).performClick();
		Intent pick = nextStarted(edit);
		// A URI to a file that was never written gets a "not found" toast and no crop screen.
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(edit.getCacheDir(), "gone.png"))));
		assertEquals("找不到该图片", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(edit));

		EditSignActivity sign = start(EditSignActivity.class, new Intent());
		// An empty signature is refused with a toast, and the screen stays open.
		type(sign, R.id.edit, "");
		click(sign, R.id.topbar_tv_right);
		assertEquals("签名内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(sign.isFinishing());
	}
}
