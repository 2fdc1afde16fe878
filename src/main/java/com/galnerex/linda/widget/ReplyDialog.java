/*
 * Shows a full-width input bar 60 dp tall, anchored to the bottom of the screen. Tapping the send
 * view reads the typed text and passes it to doGoToReply. That method is empty here, so sending
 * neither closes the dialog nor clears the text. The context must be an Activity, because onCreate
 * casts it.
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
import android.widget.EditText;
import android.widget.TextView;

import com.galnerex.linda.R;
import com.galnerex.linda.utils.WdigetUtil;

public class ReplyDialog extends Dialog implements View.OnClickListener{

	private LayoutInflater factory;
	private Context context;
	private TextView reply_dialog_tv_send;
	private EditText reply_dialog_et_content;
	
	public ReplyDialog(Context context) {
		super(context);
		this.context = context;
		factory = LayoutInflater.from(context);
	}
	
	public ReplyDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		factory = LayoutInflater.from(context);
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(factory.inflate(R.layout.reply_dialog, null));
		// Throws ClassCastException if the context is not an Activity.
		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = display.getWidth();
		// The height is fixed at 60 dp, converted to pixels by WdigetUtil.dip2px, no matter how
		// tall the screen is.
		lp.height = WdigetUtil.dip2px(context, 60);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mydialogstyle);
		window.setAttributes(lp);
		
		reply_dialog_et_content = (EditText) findViewById(R.id.reply_dialog_et_content);
		reply_dialog_tv_send = (TextView) findViewById(R.id.reply_dialog_tv_send);
        reply_dialog_tv_send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
		case R.id.reply_dialog_tv_send:
			// The text is passed untrimmed, so an empty field gives an empty string rather than
			// null.
			doGoToReply(reply_dialog_et_content.getText().toString());
			break;
		default:
			break;
		}
	}

	public void doGoToReply(String content) {

	}
}
