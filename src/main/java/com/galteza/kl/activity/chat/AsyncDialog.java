/*
 * Runs a Runnable on a background thread through an AsyncTask while a non-cancelable progress
 * dialog is showing, then runs an optional callback on the UI thread.
 */
package com.galteza.kl.activity.chat;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * 后台执行任务时显示进度框
 */
public class AsyncDialog {

	private Context context;
	private ProgressDialog dialog;

	public AsyncDialog(Context context) {
		this.context = context;
	}

	/**
	 * work 在后台线程执行，完成后在界面线程执行 done（可为 null）；其间显示提示为 messageRes 的进度框
	 */
	public void runAsync(final Runnable work, final Runnable done, int messageRes) {
		// Each call replaces the dialog field. runAsync never dismisses its dialog; callers must
		// call dismissDilaog, typically from done.
		dialog = new ProgressDialog(context);
		dialog.setMessage(context.getString(messageRes));
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				work.run();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (done != null) {
					done.run();
				}
			}
		}.execute();
	}

	/**
	 * Safe to call more than once. After the first call the field is null, and later calls do
	 * nothing.
	 */
	public void dismissDilaog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
