/*
 * Hosts the four-tab main screen: onCreate reads saved preferences and the launching intent's
 * "tag" extra, then init builds the tabs and picks the starting one. The radio group drives tab
 * switching and records the last real tab as "type" in the "tiaozhuan_xiangban" preferences, which
 * onCreate and the "tab_more" branch read back. Each onResume sends two MD5-signed GET requests:
 * one fills the fensi_num badge from the user's flags, the other decides whether the animated
 * new_reply button or the plain reply button shows. The progress dialog built in proDialog is
 * shown and dismissed by the chat check and dismissed again on destroy.
 */
package com.galteza.kl.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.galteza.kl.activity.chat.Conversation;
import com.galteza.kl.activity.chat.Personal_Letter;
import com.galteza.kl.activity.mydate.AllAsyncTask;
import com.galteza.kl.activity.mydate.JsonUtil;
import com.galteza.kl.activity.mydate.Myhome;
import com.galteza.kl.activity.mydate.UserInfo;
import com.galteza.kl.tools.Constant;
import com.galteza.kl.tools.Tools;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class Villager extends TabActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	// 签名密钥
	private static final String SIGN_KEY = "YOUR_SIGN_KEY";

	RadioButton home, msg, news, more;
	TextView fensi_num, huifu_num;
	RadioGroup tabRadioGroup;
	TabHost tabHost;
	Button done, reply, top_back, new_reply;
	TextView top_title;
	long exitTime = 0;
	private String uid = "";
	String type = "";
	private UserInfo userInfos;
	private AllAsyncTask asyncTask;
	private ProgressDialog dialog;
	int badgeCount = 0;
	String no;
	SharedPreferences shared;
	private AnimationDrawable animationDrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tab_villager);
		// The tab remembered from the last visit is read from one preferences file before shared
		// is pointed at the "isfist" file for the uid.
		shared = getSharedPreferences("tiaozhuan_xiangban", MODE_PRIVATE);
		type = shared.getString("type", "");
		// no must be read before init, since init uses it to choose the first tab.
		no = getIntent().getStringExtra("tag");
		shared = getSharedPreferences("isfist", MODE_PRIVATE);
		uid = shared.getString("uid", "0");
		// The dialog must exist before onResume starts is_has_news_chat, whose onPreExecute calls
		// dialog.isShowing().
		proDialog();
		init();
		top_title.setText("相伴");
		tabRadioGroup.setOnCheckedChangeListener(this);
		top_back.setOnClickListener(this);
		reply.setOnClickListener(this);
		done.setOnClickListener(this);
		new_reply.setOnClickListener(this);

		// Runs after init, so a saved type of "2" or "3" overrides whatever tab the intent tag
		// chose; any other value leaves init's choice.
		if (type.equals("2")) {
			tabHost.setCurrentTabByTag("tab_new");
			RadioButton rb = (RadioButton) findViewById(R.id.tab_new);
			rb.setChecked(true);
		} else if (type.equals("3")) {
			tabHost.setCurrentTabByTag("tab_msg");
			RadioButton rb = (RadioButton) findViewById(R.id.tab_msg);
			rb.setChecked(true);
		}
	}

	@SuppressLint("NewApi")
	public void init() {
		fensi_num = (TextView) findViewById(R.id.fensi_num);
		done = (Button) findViewById(R.id.done);
		reply = (Button) findViewById(R.id.reply);
		top_back = (Button) findViewById(R.id.top_back);
		top_title = (TextView) findViewById(R.id.top_title);
		home = (RadioButton) findViewById(R.id.tab_home);
		msg = (RadioButton) findViewById(R.id.tab_msg);
		news = (RadioButton) findViewById(R.id.tab_new);
		more = (RadioButton) findViewById(R.id.tab_more);
		new_reply = (Button) findViewById(R.id.new_reply);
		tabRadioGroup = (RadioGroup) findViewById(R.id.tab_radio);
		tabHost = getTabHost();
		// Tab tags must match the strings used in setCurrentTabByTag here and in onCheckedChanged;
		// each tab shows its activity as content.
		tabHost.addTab(tabHost.newTabSpec("tab_home").setIndicator("主页").setContent(new Intent(this, Conversation.class)));
		tabHost.addTab(tabHost.newTabSpec("tab_new").setIndicator("新消息").setContent(new Intent(this, Social_Circle.class)));
		tabHost.addTab(tabHost.newTabSpec("tab_msg").setIndicator("消息").setContent(new Intent(this, Myhome.class)));
		tabHost.addTab(tabHost.newTabSpec("tab_more").setIndicator("应用").setContent(new Intent(this, MoreActivity.class)));
		// With no tag, the home tab is checked. Checking a button fires onCheckedChanged, which
		// also writes type "1".
		if (no == null || no.isEmpty()) {
			RadioButton rb = (RadioButton) findViewById(R.id.tab_home);
			rb.setChecked(true);
		} else {
			if (no.equals("new")) {
				tabHost.setCurrentTabByTag("tab_new");
				RadioButton rb = (RadioButton) findViewById(R.id.tab_new);
				rb.setChecked(true);
			} else if (no.equals("message")) {
				tabHost.setCurrentTabByTag("tab_msg");
				RadioButton rb = (RadioButton) findViewById(R.id.tab_msg);
				rb.setChecked(true);
			} else if (no.equals("child")) {
				tabHost.setCurrentTabByTag("tab_child");
				RadioButton rb = (RadioButton) findViewById(R.id.tab_child);
				rb.setChecked(true);
			}
		}
	}

	@Override
	/**
	 * 切换选项卡
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Besides switching tabs, each real tab writes its number to "type" ("1" home, "2" new,
		// "3" msg) so the next launch and the "tab_more" branch can return to it.
		switch (checkedId) {
		case R.id.top_back:
			finish();
			break;
		case R.id.tab_home:
			tabHost.setCurrentTabByTag("tab_home");
			SharedPreferences preferences = getSharedPreferences("tiaozhuan_xiangban", MODE_PRIVATE);
			Editor editor = preferences.edit();
			editor.putString("type", "1");
			editor.commit();
			break;
		case R.id.tab_new:
			tabHost.setCurrentTabByTag("tab_new");
			SharedPreferences preferences_new = getSharedPreferences("tiaozhuan_xiangban", MODE_PRIVATE);
			Editor editor_new = preferences_new.edit();
			editor_new.putString("type", "2");
			editor_new.commit();
			break;
		case R.id.tab_msg:
			SharedPreferences preferences_msg = getSharedPreferences("tiaozhuan_xiangban", MODE_PRIVATE);
			Editor ed = preferences_msg.edit();
			ed.putString("type", "3");
			ed.commit();
			// type is refreshed here from what was just stored, so it holds "3".
			type = preferences_msg.getString("type", "");
			tabHost.setCurrentTabByTag("tab_msg");
			break;
		case R.id.tab_more:
			// The more tab never becomes current: the last saved tab is checked again and a toast
			// is shown. For example, with type "2", checking tab_new re-enters this method,
			// switches to "tab_new" and writes "2" again; an empty or unknown type falls back to
			// home.
			SharedPreferences preferences_more = getSharedPreferences("tiaozhuan_xiangban", MODE_PRIVATE);
			String types = preferences_more.getString("type", "");
			if (types.equals("3")) {
				RadioButton rb = (RadioButton) findViewById(R.id.tab_msg);
				rb.setChecked(true);
			} else if (types.equals("2")) {
				RadioButton rb = (RadioButton) findViewById(R.id.tab_new);
				rb.setChecked(true);
			} else if (types.equals("1")) {
				RadioButton rb = (RadioButton) findViewById(R.id.tab_home);
				rb.setChecked(true);
			} else {
				RadioButton rb = (RadioButton) findViewById(R.id.tab_home);
				rb.setChecked(true);
			}
			RadioButton rb = (RadioButton) findViewById(R.id.tab_more);
			rb.setChecked(false);
			Toast.makeText(this, "加班开发中，敬请期待", Toast.LENGTH_SHORT).show();
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		/***
		 * 别忘了 这个badgeCount每次都置为零
		 * */
		badgeCount = 0;
		String xmember_info_url = Constant.URL.HOST1 + "xmember/info" + "?uid=" + getUid() + "&see_uid=" + getUid() + "&page=" + 1
				+ "&sign=";
		// Sign input is the query parameters in alphabetical key order as key=value joined by "|",
		// then the key. For uid 42 it is "page=1|see_uid=42|uid=42|" plus SIGN_KEY, and its MD5
		// hex is appended as sign.
		String sign_two = "page=" + 1 + "|see_uid=" + getUid() + "|uid=" + getUid() + "|" + SIGN_KEY;
		xmember_info_url += md5(sign_two);
		Log.i("URL", xmember_info_url);

		asyncTask = new AllAsyncTask();
		asyncTask.execute(xmember_info_url);
		asyncTask.setBackJson(new AllAsyncTask.callBackJson() {

			@SuppressLint("NewApi")
			@Override
			public void callBackJson(String json) {
				// Each of the three "new" flags that equals "0" adds one, and null flags are
				// skipped. For example, gambit "0", reply "1", focus null gives 1, so fensi_num is
				// shown; all three non-"0" gives 0 and hides it.
				userInfos = JsonUtil.jsonUderInfo(json);
				if (userInfos.getIs_gambit_new() != null) {
					if (userInfos.getIs_gambit_new().equals("0")) {
						badgeCount++;
					}
				}
				if (userInfos.getIs_reply_new() != null) {
					if (userInfos.getIs_reply_new().equals("0")) {
						badgeCount++;
					}
				}
				if (userInfos.getIs_focus_new() != null) {
					if (userInfos.getIs_focus_new().equals("0")) {
						badgeCount++;
					}
				}
				if (badgeCount != 0) {
					if (fensi_num != null) {
						fensi_num.setVisibility(View.VISIBLE);
					}
				} else {
					if (fensi_num != null) {
						fensi_num.setVisibility(View.GONE);
					}
				}
			}
		});
		// A fresh task instance is needed on every resume because an AsyncTask can run only once.
		new is_has_news_chat().execute();
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the new-message animation started in onPostExecute; a later resume starts it again
		// if the server still reports a new chat.
		if (animationDrawable != null) {
			animationDrawable.stop();
		}
		MobclickAgent.onPageEnd("MainScreen");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// dialog is always set in onCreate via proDialog, so it is not null here.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (animationDrawable != null) {
			animationDrawable.stop();
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.done:
			Intent intent2 = new Intent();
			intent2.setClass(this, New_Topic.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent2);
			break;
		case R.id.reply:
			Intent intent = new Intent();
			intent.setClass(this, Personal_Letter.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		// After opening the letters screen, the animated button is swapped back for the plain
		// reply button until the next check reports a new chat.
		case R.id.new_reply:
			Intent intent3 = new Intent();
			intent3.setClass(this, Personal_Letter.class);
			intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent3);
			new_reply.setVisibility(View.GONE);
			reply.setVisibility(View.VISIBLE);
			break;
		}
	}

	// 最开始刷新界面
	public void proDialog() {
		// The dialog is only configured here. is_has_news_chat shows it before the request and
		// dismisses it afterwards.
		dialog = new ProgressDialog(Villager.this);
		dialog.setMessage("正在为您加载数据……");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCanceledOnTouchOutside(false);
	}

	// 获取uid
	private String getUid() {
		SharedPreferences preferences = getSharedPreferences("isfist", MODE_PRIVATE);
		return preferences.getString("uid", "");
	}

	// MD5加密
	protected String md5(String string) {
		byte[] hash;
		try {
			hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			// Both checked exceptions are rethrown unchecked, so callers need no try block.
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}

		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// Pads single-digit bytes, so 0x0A becomes "0a" rather than "a", which keeps every
			// byte at two hex digits.
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}
		return hex.toString();
	}

	/**
	 * Asks the server whether the user has unread chats and toggles the reply buttons. The
	 * arguments to execute are ignored, and the URL is built inside doInBackground.
	 */
	public class is_has_news_chat extends AsyncTask<String, Void, byte[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!dialog.isShowing()) {
				dialog.show();
			}
		}

		@Override
		protected byte[] doInBackground(String... arg0) {
			byte[] b = null;
			// Signed the same way as onResume's request, with the single parameter: "uid=42|" plus
			// SIGN_KEY for uid 42.
			String url = Constant.URL.HOST1 + "xmember/is-has-new-chat" + "?uid=" + getUid() + "&sign=";
			String sign_one = "uid=" + getUid() + "|" + SIGN_KEY;
			url += md5(sign_one);
			Log.i("URL", url);
			// Any network failure is logged and leaves b null, so onPostExecute changes no
			// buttons.
			try {
				b = Tools.sendHttpGet(url, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return b;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			// Dismissed before the result is checked, so the dialog closes even when the request
			// failed.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				try {
					String json = new String(result, "UTF-8");
					JSONObject jsonObject = new JSONObject(json);
					// getString throws JSONException when the key is missing; that is caught
					// below, leaving both buttons as they were.
					String is_has_new = jsonObject.getString("is_has_new");
					if (is_has_new.equals("1")) {
						new_reply.setVisibility(View.VISIBLE);
						reply.setVisibility(View.GONE);
						// The cast assumes the new_reply background is an AnimationDrawable; the
						// reference is kept so onPause and onStop can stop it.
						animationDrawable = (AnimationDrawable) new_reply.getBackground();
						animationDrawable.start();
					} else {
						new_reply.setVisibility(View.GONE);
						reply.setVisibility(View.VISIBLE);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
