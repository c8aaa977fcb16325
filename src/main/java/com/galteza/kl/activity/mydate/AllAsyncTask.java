/*
 * Background GET used by the screens. execute(url) optionally shows a dialog, fetches the URL on a
 * worker thread and decodes the body as UTF-8. Back on the main thread, it hides the dialog and
 * passes the text to the callback only when the request succeeded.
 */
package com.galteza.kl.activity.mydate;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.galteza.kl.tools.Tools;

/**
 * 通用的 GET 请求：execute(url)，结果字符串通过 callBackJson 回到主线程
 */
public class AllAsyncTask extends AsyncTask<String, Void, String> {

	/**
	 * Optional; set only by the one-argument constructor. When it is null, no dialog is shown or
	 * dismissed.
	 */
	private ProgressDialog dialog;
	private callBackJson backJson;

	public AllAsyncTask() {
	}

	public AllAsyncTask(ProgressDialog dialog) {
		this.dialog = dialog;
	}

	public void setBackJson(callBackJson backJson) {
		this.backJson = backJson;
	}

	@Override
	protected void onPreExecute() {
		if (dialog != null) {
			dialog.show();
		}
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			// Only params[0] is used; any further URLs are ignored.
			return new String(Tools.sendHttpGet(params[0], null), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			// Null marks failure, and onPostExecute then skips the callback.
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// isShowing avoids dismissing a dialog that was already closed elsewhere.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (result != null && backJson != null) {
			backJson.callBackJson(result);
		}
	}

	public interface callBackJson {
		void callBackJson(String json);
	}
}
