/*
 * Screen for posting a new topic. Pressing done trims the text, rejects empty input, and then runs
 * AddTopicTask. The task shows the shared progress dialog, posts uid, contents and sign in the
 * background, and on the UI thread reports the server's "success" and "info" fields, closing the
 * screen on success.
 */
package com.galteza.kl.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.galteza.kl.tools.BaseActivity;
import com.galteza.kl.tools.Constant;
import com.galteza.kl.tools.Tools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发表新话题：POST xgambit/add，发表成功后回到相伴
 */
public class New_Topic extends BaseActivity implements View.OnClickListener {

	private Button top_back;
	private Button done;
	private TextView top_title;
	private EditText topic_text;
	private ProgressDialog dialog;
	/**
	 * Captured on the UI thread in onClick before the task starts, because doInBackground must not
	 * read the EditText.
	 */
	private String contents;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_topic);
		top_back = (Button) findViewById(R.id.top_back);
		done = (Button) findViewById(R.id.done);
		top_title = (TextView) findViewById(R.id.top_title);
		topic_text = (EditText) findViewById(R.id.topic_text);
		top_title.setText("发表话题");
		top_back.setOnClickListener(this);
		done.setOnClickListener(this);
		// Built once and reused by every AddTopicTask. onPreExecute shows it only if it is not
		// already showing.
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在发表……");
		dialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.done:
			contents = topic_text.getText().toString().trim();
			// The check runs after trim, so text of only spaces counts as empty and no request is
			// sent.
			if (contents.equals("")) {
				Toast.makeText(this, "请输入话题内容", Toast.LENGTH_SHORT).show();
			} else {
				new AddTopicTask().execute();
			}
			break;
		}
	}

	public class AddTopicTask extends AsyncTask<Void, Void, byte[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!dialog.isShowing()) {
				dialog.show();
			}
		}

		@Override
		protected byte[] doInBackground(Void... params) {
			String path = Constant.URL.HOST1 + Constant.URL.XGAMBIT_ADD;
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", getUid());
			map.put("contents", contents);
			// The sign is md5 of the parameters in key order, contents then uid, joined by "|"
			// with the key appended. It must change whenever the posted fields change.
			map.put("sign", md5("contents=" + contents + "|uid=" + getUid() + "|YOUR_SIGN_KEY"));
			Log.i("URL", path);
			byte[] data = null;
			try {
				// A network failure leaves data null, which onPostExecute reports as a network
				// error.
				data = Tools.sendHttpPost(path, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// The dialog is dismissed before this check, so it closes on both failure and success.
			if (result == null) {
				Toast.makeText(New_Topic.this, R.string.error_network, Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				JSONObject json = new JSONObject(new String(result, "UTF-8"));
				// Only the string "true" counts as success. Otherwise the server's "info" text is
				// shown and the screen stays open for another try. A missing field or bad JSON is
				// caught and only logged.
				if (json.getString("success").equals("true")) {
					Toast.makeText(New_Topic.this, "发表成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(New_Topic.this, json.getString("info"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
