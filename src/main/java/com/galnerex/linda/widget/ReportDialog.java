/*
 * Shows a centred dialog with two report options, one for a post and one for a user. Each option
 * routes through onClick to its own method. Both methods only dismiss the dialog. The context must
 * be an Activity, because onCreate casts it.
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
import android.widget.TextView;

import com.galnerex.linda.R;

public class ReportDialog extends Dialog implements View.OnClickListener{

	private LayoutInflater factory;
	private Context context;
	private TextView dialog_report_tv_invitation;
	private TextView dialog_report_tv_user;
	
	public ReportDialog(Context context) {
		super(context);
		this.context = context;
		factory = LayoutInflater.from(context);
	}
	
	public ReportDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		factory = LayoutInflater.from(context);
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(factory.inflate(R.layout.dialog_report, null));
		// Throws ClassCastException if the context is not an Activity.
		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// On a 1080 by 1920 screen this gives 648 pixels wide, and the next line gives 1920 * 2.5
		// / 10.0 = 480 pixels tall.
		lp.width = (int) (display.getWidth() * 6 / 10.0);
		lp.height = (int) (display.getHeight() * 2.5 / 10.0);
		// Unlike the other dialogs here, this one is centred rather than pinned to the bottom.
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.mydialogstyle);
		window.setAttributes(lp);
		
		dialog_report_tv_invitation = (TextView) findViewById(R.id.dialog_report_tv_invitation);
		dialog_report_tv_user = (TextView) findViewById(R.id.dialog_report_tv_user);
        dialog_report_tv_user.setOnClickListener(this);
        dialog_report_tv_invitation.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
		case R.id.dialog_report_tv_invitation:
			doGoToReportInvitation();
			break;
		case R.id.dialog_report_tv_user:
			doGoToReportUser();
			break;

		default:
			break;
		}
	}

	/**
	 * Closes the dialog; the same-named method for users behaves identically.
	 */
	public void doGoToReportInvitation() {
		dismiss();
	}
	
	public void doGoToReportUser() {
		dismiss();
	}
}
