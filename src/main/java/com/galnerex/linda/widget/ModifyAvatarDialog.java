/*
 * A dialog with album, camera and cancel buttons, shown at the bottom of the screen. onCreate
 * inflates the layout, sizes the window to nine tenths of the screen width and pins it to the
 * bottom. It then routes each button to doGoToImg, doGoToPhone or dismiss. The first two only
 * dismiss the dialog unless a subclass overrides them.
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
 * 修改头像的 dialog：相册、拍照、取消。调用处重写 doGoToImg 和 doGoToPhone。
 */
public class ModifyAvatarDialog extends Dialog implements View.OnClickListener {

	private LayoutInflater factory;
	private Context context;
	private Button mPhone, mImg, mCancel;

	public ModifyAvatarDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		factory = LayoutInflater.from(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(factory.inflate(R.layout.gl_modify_avatar_choose_dialog, null));
		// context 必须是 Activity
		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// 宽度占屏幕的 9/10，高度随内容，贴在底部
		lp.width = (int) (display.getWidth() * 9 / 10.0);
		// For a 1080 px wide screen, the width set above is 972 px.
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mydialogstyle);
		// The attributes are written back after they are changed, so the new width and height take
		// effect.
		window.setAttributes(lp);

		// Views are looked up after setContentView, which must run first for findViewById to find
		// them.
		mImg = (Button) findViewById(R.id.gl_choose_img);
		mPhone = (Button) findViewById(R.id.gl_choose_phone);
		mCancel = (Button) findViewById(R.id.gl_choose_cancel);

		mImg.setOnClickListener(this);
		mPhone.setOnClickListener(this);
		mCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gl_choose_img:
			// 相册
			doGoToImg();
			break;
		case R.id.gl_choose_phone:
			// 拍照
			doGoToPhone();
			break;
		case R.id.gl_choose_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

	/** 从相册选择，调用处重写 */
	public void doGoToImg() {
		dismiss();
	}

	/** 拍照，调用处重写 */
	public void doGoToPhone() {
		dismiss();
	}
}
