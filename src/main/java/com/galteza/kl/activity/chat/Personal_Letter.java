/*
 * Lists the latest private message from each contact and opens RoomChatActivity when a row is
 * tapped. onResume fetches the list through AllAsyncTask every time the screen returns. The
 * callback parses each entry into a Focus, replaces the list field, and pushes the new list into
 * the adapter.
 */
package com.galteza.kl.activity.chat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.galteza.kl.activity.mydate.AllAsyncTask;
import com.galteza.kl.activity.mydate.Focus;
import com.galteza.kl.adapter.Personal_LetterAdapter;
import com.galteza.kl.tools.BaseActivity;
import com.galteza.kl.tools.Constant;
import com.gotye.api.bean.GotyeUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 私信：和每个人的最新一条私信，点一行进入和他的聊天
 */
public class Personal_Letter extends BaseActivity {

	private Button top_back;
	private TextView top_title;
	private ListView letter_list;
	/**
	 * Starts empty so that the adapter has a list before the first load. It is replaced on every
	 * successful load.
	 */
	private List<Focus> list = new ArrayList<Focus>();
	private Personal_LetterAdapter adapter;
	private AllAsyncTask asyncTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_letter_list);
		top_back = (Button) findViewById(R.id.top_back);
		top_title = (TextView) findViewById(R.id.top_title);
		letter_list = (ListView) findViewById(R.id.letter_list);
		top_title.setText("私信");
		top_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new Personal_LetterAdapter(this, list);
		letter_list.setAdapter(adapter);
		letter_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the field at click time, so it sees the latest replaced list, which
				// matches what the adapter was last given.
				Focus focus = list.get(position);
				Intent intent = new Intent(Personal_Letter.this, RoomChatActivity.class);
				intent.putExtra("name", focus.getNike_name());
				// The chat target is a GotyeUser built from the uid. The same uid is sent as
				// "talk_to", and the name and avatar are sent for the header.
				intent.putExtra("extra_target", new GotyeUser(focus.getUid()));
				intent.putExtra("head_pic", focus.getAvatar());
				intent.putExtra("talk_to", focus.getUid());
				startActivity(intent);
			}
		});
	}

	/*
	 * 每次回到本页都重新加载私信
	 */
	@Override
	protected void onResume() {
		// Reloading here rather than in onCreate means coming back from a chat shows updated
		// messages and is_new flags.
		super.onResume();
		// The sign covers only uid, as md5 of "uid=" plus the uid plus "|" and the key. It is sent
		// as a GET query.
		String path = Constant.URL.HOST1 + Constant.URL.XMEMBER_GET_MSG + "?uid=" + getUid() + "&sign="
				+ md5("uid=" + getUid() + "|YOUR_SIGN_KEY");
		Log.i("URL", path);
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("正在加载私信……");
		// A new dialog and task are created on each resume. The callback is attached only after
		// execute, so results are delivered through setBackJson.
		asyncTask = new AllAsyncTask(dialog);
		asyncTask.execute(path);
		asyncTask.setBackJson(new AllAsyncTask.callBackJson() {

			@Override
			public void callBackJson(String str) {
				try {
					JSONObject json = new JSONObject(str);
					if (json.getString("success").equals("true")) {
						JSONArray array = json.getJSONArray("list");
						// The list is rebuilt from scratch, so an empty array clears the screen. A
						// missing field in any entry throws and is only logged, and the old list
						// stays in place.
						list = new ArrayList<Focus>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject data = array.getJSONObject(i);
							Focus focus = new Focus();
							focus.setUid(data.getString("uid"));
							focus.setNike_name(data.getString("nike_name"));
							focus.setAvatar(data.getString("avatar"));
							focus.setGender(data.getString("gender"));
							focus.setAge(data.getString("age"));
							focus.setContents(data.getString("contents"));
							focus.setDate(data.getString("ctime"));
							focus.setIs_new(data.getString("is_new"));
							list.add(focus);
						}
						adapter.updateListView(list);
					} else {
						// On failure the previous rows stay visible and only the server's "info"
						// message is shown.
						Toast.makeText(Personal_Letter.this, json.getString("info"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
