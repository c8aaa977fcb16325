/*
 * Dialog showing a spinner and one line of text. Build it with createDialog, which sets the layout
 * and blocks cancelling; the caller updates the text and dismisses it.
 */
package com.galteza.kl.activity.qiangpiao;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.example.job_search_scd.R;

/**
 * 抢票时的等待框：转圈加一行提示文字
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.dialog);
		dialog.setContentView(R.layout.custom_progress_dialog);
		// The back key and outside taps cannot close it, so the caller must call dismiss.
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * 设置提示文字
	 */
	public void setMessage(String msg) {
		// Works on dialogs from createDialog, whose content view holds progress_message.
		TextView message = (TextView) findViewById(R.id.progress_message);
		message.setText(msg);
	}
}
