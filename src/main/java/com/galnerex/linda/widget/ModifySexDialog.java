/*
 * Shows a bottom-anchored sex picker with three buttons, greying the one that matches the value
 * passed to the constructor and leaving the other two white. onCreate inflates the layout, sizes
 * the window from the screen, binds the buttons and sets that highlight. Each tap goes through
 * onClick to dochose with a code. The context must be an Activity, because onCreate casts it to
 * reach the window manager.
 */
package com.galnerex.linda.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.galnerex.linda.R;

/**
 * 单选按钮的dialog
 */

public class ModifySexDialog extends Dialog implements View.OnClickListener {

	private LayoutInflater factory;
	/**
	 * Kept only so onCreate can cast it to Activity and read the display size.
	 */
	private Context context;
	private Button mMale, mFemale, mSecret;
	/**
	 * Read once, in onCreate, to pick which button starts greyed; a later tap does not change it.
	 */
	private String sex;
	
	/**
	 * Pass "1" to highlight the male button, "2" to highlight the female button; any other value,
	 * including null, highlights the secret (保密) button.
	 */
	public ModifySexDialog(Context context, String sex) {
		super(context);
		this.context = context;
		this.sex = sex;
		// The inflater is created here but used in onCreate, when the dialog is first shown.
		factory = LayoutInflater.from(context);
	}
	
	public ModifySexDialog(Context context, String sex, int theme) {
		super(context, theme);
		this.context = context;
		this.sex = sex;
		factory = LayoutInflater.from(context);
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(factory.inflate(R.layout.change_sex_dialog, null));
		// Throws ClassCastException if the dialog was built with a non-Activity context.
		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// The product is computed in int and then divided as a double, so a 1080-pixel-wide screen
		// gives 9720 / 10.0 = 972.
		lp.width = (int) (display.getWidth() * 9 / 10.0);
		// On a 1920-pixel-tall screen this gives 7680 / 10.0 = 768 pixels.
		lp.height = (int) (display.getHeight() * 4 / 10.0);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mydialogstyle);
		window.setAttributes(lp);

		// The id names do not match the roles: gl_choose_img is bound as female, gl_choose_phone
		// as male and gl_choose_cancel as secret, and onClick relies on the same mapping.
		mFemale = (Button) findViewById(R.id.gl_choose_img);
		mMale = (Button) findViewById(R.id.gl_choose_phone);
		mSecret = (Button) findViewById(R.id.gl_choose_cancel);
		
		mFemale.setOnClickListener(this);
		mMale.setOnClickListener(this);
		mSecret.setOnClickListener(this);
		// Each branch sets all three backgrounds, so exactly one button is grey whatever was shown
		// before.
		if ("1".equals(sex)) {
			mMale.setBackgroundResource(R.drawable.grey_btn);
			mFemale.setBackgroundResource(R.drawable.white_bg);
			mSecret.setBackgroundResource(R.drawable.white_bg);
		} else if ("2".equals(sex)) {
			mMale.setBackgroundResource(R.drawable.white_bg);
			mFemale.setBackgroundResource(R.drawable.grey_btn);
			mSecret.setBackgroundResource(R.drawable.white_bg);
		} else {
			mSecret.setBackgroundResource(R.drawable.grey_btn);
			mMale.setBackgroundResource(R.drawable.white_bg);
			mFemale.setBackgroundResource(R.drawable.white_bg);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gl_choose_phone:
			// 男
			dochose(1);
			break;
		case R.id.gl_choose_img:
			// 女
			dochose(2);
			break;
		case R.id.gl_choose_cancel:
			// The secret button passes 0.
			dochose(0);
			break;
		default:
			break;
		}

	}
	
	/**
	 * onClick passes 1 for male, 2 for female and 0 for secret; here every choice just closes the
	 * dialog.
	 */
	public void dochose(int sex) {
		dismiss();
	}
}
