/*
 * Screen that fetches the message list with one signed GET and shows each item's title and
 * contents as a two-line row. onCreate builds the URL and starts an AllAsyncTask. The callback
 * parses the reply and sets a fresh SimpleAdapter. A failed request never reaches the callback, so
 * the list then stays empty.
 */
package com.galteza.kl.activity.message;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.job_search_scd.R;
import com.galteza.kl.activity.mydate.AllAsyncTask;
import com.galteza.kl.tools.BaseActivity;
import com.galteza.kl.tools.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息 标签页：msg/get-all-list 的消息列表
 */
public class MessageHome extends BaseActivity {

	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plain_screen);
		((TextView) findViewById(R.id.top_title)).setText("消息");
		list = (ListView) findViewById(R.id.list);
		// The sign is the MD5 of "uid=<uid>|" followed by the key. The uid comes from
		// BaseActivity.getUid, so a logged-out user sends an empty uid.
		String path = Constant.URL.HOST1 + "msg/get-all-list" + "?uid=" + getUid()
				+ "&sign=" + md5("uid=" + getUid() + "|" + "YOUR_SIGN_KEY");
		AllAsyncTask asyncTask = new AllAsyncTask();
		asyncTask.execute(path);
		// The callback is set right after execute. This still takes effect, because onPostExecute
		// runs later on this same main thread.
		asyncTask.setBackJson(new AllAsyncTask.callBackJson() {
			@Override
			public void callBackJson(String json) {
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				try {
					// Expects {"data":{"list":[{"title":..,"contents":..}]}}. If a key is missing,
					// the JSONException stops the loop, and the rows parsed before that point are
					// still shown.
					JSONArray array = new JSONObject(json).getJSONObject("data").getJSONArray("list");
					for (int i = 0; i < array.length(); i++) {
						Map<String, String> row = new HashMap<String, String>();
						row.put("title", array.getJSONObject(i).getString("title"));
						row.put("contents", array.getJSONObject(i).getString("contents"));
						rows.add(row);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Each row's "title" goes into text1 and its "contents" into text2 of the built-in
				// two-line item layout.
				list.setAdapter(new SimpleAdapter(MessageHome.this, rows,
						android.R.layout.simple_list_item_2, new String[] { "title", "contents" },
						new int[] { android.R.id.text1, android.R.id.text2 }));
			}
		});
	}
}
