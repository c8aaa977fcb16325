/*
 * Runs the app's main tabbed screen: a TabHost with five activity-backed tabs, switched by a
 * RadioGroup of custom buttons instead of the built-in tab indicators. On create, the "tag" extra
 * picks the starting tab. For "piao", a two-step server check runs before the ticket tab is shown,
 * and tapping the ticket button runs the same check through ScoreTypeTask. Every resume refreshes
 * two badge views from server calls, and badgeCount is carried from the xmember/info callback into
 * is_has_news_chat. Requests are signed with md5 over "key=value" pairs joined by "|" and followed
 * by a fixed key, using the uid stored in the "isfist" preferences.
 */
package com.galteza.kl.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.galteza.kl.activity.message.MessageHome;
import com.galteza.kl.activity.mydate.AllAsyncTask;
import com.galteza.kl.activity.mydate.AllAsyncTask.callBackJson;
import com.galteza.kl.activity.mydate.JsonUtil;
import com.galteza.kl.activity.mydate.UserInfo;
import com.galteza.kl.activity.qiangpiao.Checking;
import com.galteza.kl.activity.qiangpiao.ChoosePiao;
import com.galteza.kl.activity.qiangpiao.Last;
import com.galteza.kl.activity.qiangpiao.Qualification;
import com.galteza.kl.activity.qiangpiao.Success_piao;
import com.galteza.kl.tools.Constant;
import com.galteza.kl.tools.Tools;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class TabHome extends TabActivity implements OnCheckedChangeListener,OnClickListener {
	long exitTime = 0;
	RadioButton home, msg, news,  more,tab_qiangpiao;
	TabHost tabHost;
	RadioGroup tabRadioGroup;
	/**
	 * Value of the "tag" extra from the launching intent; init treats null or empty as "start on
	 * home".
	 */
	String no;
	SharedPreferences shared;
	/**
	 * Read once in onCreate with default "0"; the push tasks use this copy, while getUid re-reads
	 * the same preference with default "" for the signed URLs.
	 */
	private String uid ="";
	/**
	 * Set in onClick and cleared at the start of ScoreTypeTask.onPostExecute, so repeated taps on
	 * the ticket button start at most one check at a time.
	 */
	boolean in_type = false;
	TextView huifu_num,fensi_num;
	/**
	 * Reset to 0 in onResume, raised by the info callback once for each of three flags equal to
	 * "0", then once more by is_has_news_chat; fensi_num is shown when the final total is
	 * non-zero.
	 */
	int type,badgeCount=0;
	/**
	 * Shared spinner used by the "piao" start-up check, ScoreTypeTask and isClosureTask; any of
	 * them may dismiss it while another is still running.
	 */
	private ProgressDialog dialog;
	/**
	 * Holds only the most recent request; assigning a new task does not stop earlier ones, which
	 * still deliver to their own callbacks.
	 */
	private AllAsyncTask asyncTask;
	private UserInfo userInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tab);
		// Must run before init, because the "piao" branch in init shows this dialog.
		proDialog();
		Intent intent = getIntent();
		// 友盟更新模块
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		// Read before init, which branches on this value.
		no = intent.getStringExtra("tag");
		tab_qiangpiao = (RadioButton) findViewById(R.id.tab_qiangpiao);
		home = (RadioButton) findViewById(R.id.tab_home);
		msg = (RadioButton) findViewById(R.id.tab_msg);
		news = (RadioButton) findViewById(R.id.tab_new);
		more = (RadioButton) findViewById(R.id.tab_more);
		shared = getSharedPreferences("isfist", Context.MODE_PRIVATE);
		uid = shared.getString("uid", "0");
		// Tabs are added and the starting button is checked before the RadioGroup listener is
		// registered below, so the setChecked calls inside init never reach onCheckedChanged and
		// tab switching there is done explicitly.
		init();
		tabRadioGroup = (RadioGroup) findViewById(R.id.tab_radio);
		tabRadioGroup.setOnCheckedChangeListener(this);
		// onCheckedChanged has no case for the ticket button, so this click listener is its only
		// handler: tapping it starts a server check instead of switching tabs directly.
		tab_qiangpiao.setOnClickListener(this);

	}

	@SuppressLint("NewApi")
	public void init() {
		huifu_num = (TextView) findViewById(R.id.huifu_num);
		fensi_num = (TextView)findViewById(R.id.fensi_num); 
		tabHost = getTabHost();
		// The first tab added, "tab_home", is the current tab unless another is selected by tag.
		tabHost.addTab(tabHost
				.newTabSpec("tab_home")
				.setIndicator("主页")
				.setContent(new Intent(this, CompanyActivity.class)));
		tabHost.addTab(tabHost
				.newTabSpec("tab_qiangpiao")
				.setIndicator("抢票")
				.setContent(new Intent(this, ChoosePiao.class)));
		tabHost.addTab(tabHost.newTabSpec("tab_checks").setIndicator("验证")
				.setContent(new Intent(this, Checking.class)));
		tabHost.addTab(tabHost
				.newTabSpec("tab_msg")
				.setIndicator("消息")
				.setContent(new Intent(this, MessageHome.class)));
		tabHost.addTab(tabHost
				.newTabSpec("tab_more")
				.setIndicator("应用")
				.setContent(new Intent(this, MoreActivity.class)));
		// With no tag the home tab is already current, so only its button needs checking.
		if (no == null || no.isEmpty()) {
			((RadioButton) findViewById(R.id.tab_home)).setChecked(true);
		} else {
			if (no.equals("new")) {
				tabHost.setCurrentTabByTag("");
				((RadioButton) findViewById(R.id.tab_new)).setChecked(true);
			} else if (no.equals("message")) {
				tabHost.setCurrentTabByTag("tab_msg");
				((RadioButton) findViewById(R.id.tab_msg)).setChecked(true);
			} else if (no.equals("child")) {
				tabHost.setCurrentTabByTag("tab_child");
				((RadioButton) findViewById(R.id.tab_child)).setChecked(true);
			}else if (no.equals("piao")) {
				// Shown only if not already visible; the callback dismisses it as its first step,
				// whatever the response.
				if (dialog != null && !dialog.isShowing()) {
					dialog.show();
				}
				// Signed by hashing the sorted parameters plus the key, e.g. for uid 42 the digest
				// input is "uid=42|" followed by the key.
				String path = Constant.URL.HOST1 + "railway/welcome"
						+ "?uid=" + getUid() + "&sign="
						+ md5("uid=" + getUid() + "|"
								+ "YOUR_SIGN_KEY");
				Log.i("URL", path + "");
				asyncTask = new AllAsyncTask();
				asyncTask.execute(new String[] { path });
				asyncTask.setBackJson(new callBackJson() {
					public void callBackJson(String json) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(json);
							// A success value other than "true" shows the server's "info" text and
							// stops; an unparsable body is logged and also stops.
							if (!jsonObject.getString("success").equals("true")) {
								Toast.makeText(getApplicationContext(),
										jsonObject.getString("info"),
										Toast.LENGTH_SHORT).show();
								return;
							}
							Log.i("TAG",""+jsonObject);
						} catch (JSONException e) {
							e.printStackTrace();
							return;
						}
						try {
							// Three outcomes: "open" not "true" shows the server's info; open with
							// "mobile_audit" "true" goes on to railway/getline; open without audit
							// switches to the "tab_checks" verification tab.
							if(jsonObject.getString("open").equals("true")){
								if (jsonObject.getString("mobile_audit").equals(
										"true")) {
									String path = Constant.URL.HOST1
											+ "railway/getline"
											+ "?uid=" + getUid()
											+ "&sign="
											+ md5("uid=" + getUid() + "|"
													+ "YOUR_SIGN_KEY");
									Log.i("URL", path + "");
									asyncTask = new AllAsyncTask();
									asyncTask.execute(new String[] { path });
									asyncTask
											.setBackJson(new callBackJson() {
												public void callBackJson(
														String json) {
													JSONObject jsonObject = null;
													try {
														jsonObject = new JSONObject(
																json);
														// On getline: success "true" switches to the ticket
														// tab; otherwise is_win 1 opens Success_piao, 3
														// opens Qualification with the info text, and any
														// other value opens Last. A JSON error, such as a
														// missing is_win, opens ChoosePiao instead.
														if (jsonObject
																.getString(
																		"success")
																.equals("true")) {
															tabHost.setCurrentTabByTag("tab_qiangpiao");
														}else if(jsonObject.getInt("is_win") == 1){
															Intent intent =new Intent(TabHome.this,Success_piao.class);
															intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
															startActivity(intent);
														}else if(jsonObject.getInt("is_win") == 3){
															Intent intent =new Intent(TabHome.this,Qualification.class);
															intent.putExtra("info", jsonObject.getString("info"));
															intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
															startActivity(intent);
														}else{
															
															Intent intent =new Intent(TabHome.this,Last.class);
															intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
															startActivity(intent);
														}
													} catch (JSONException e) {
														Intent intent =new Intent(TabHome.this,ChoosePiao.class);
														intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
														startActivity(intent);
														e.printStackTrace();
													}

												}
											});
								} else {
									 tabHost.setCurrentTabByTag("tab_checks");
								}
							}else{
								Toast.makeText(getApplicationContext(), jsonObject.getString("info"),             
										Toast.LENGTH_SHORT).show();
							}
							
						} catch (JSONException e) {
						}
					}
				});

			}
		}
		((RadioButton) findViewById(R.id.tab_qiangpiao)).setChecked(false);
	}

	/**
	 * Maps the checked button id to a tab tag; ids without a case, including the ticket button,
	 * are ignored here.
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.tab_home:
			tabHost.setCurrentTabByTag("tab_home");
			break;
		case R.id.tab_msg:
			tabHost.setCurrentTabByTag("tab_msg");
			break;
		case R.id.tab_more:
			tabHost.setCurrentTabByTag("tab_more");
			break;
		case R.id.tab_new:
			// Checking home re-enters this method synchronously with tab_home, so the home tab is
			// shown and the "new" button does not stay checked before the two tasks start.
			home.setChecked(true);
			tabHost.setCurrentTabByTag("tab_new");
			new MyPushDelMessageJobsTask().execute();
			new isClosureTask().execute();
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the uid fresh on every call; returns "" when none is stored, unlike the "0" default
	 * used for the uid field.
	 */
	private String getUid() {
		SharedPreferences preferences = getSharedPreferences("isfist", Context.MODE_PRIVATE);
		return preferences.getString("uid", "");
	}

	public boolean dispatchKeyEvent(KeyEvent event) {

		// Only the BACK key-down event is consumed here; every other event goes to the normal
		// dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// If any other tab is active, BACK first returns to home by checking its button, which
			// drives onCheckedChanged; only a BACK press while already on home asks whether to
			// exit.
			if (!((RadioButton) findViewById(R.id.tab_home)).isChecked()) {
				((RadioButton) findViewById(R.id.tab_home)).setChecked(true);
			} else {
				// The dialog is shown before its window content is replaced, and the custom
				// layout's views are then looked up from that window.
				final AlertDialog dlg = new AlertDialog.Builder(this).create();
				dlg.show();
				Window window = dlg.getWindow();
				window.setContentView(R.layout.two_buttons_dialogs);
				TextView message = (TextView) window
						.findViewById(R.id.message);
				Button dialog_button_cancel = (Button) window
						.findViewById(R.id.dialog_button_cancel);
				Button dialog_button_ok = (Button) window
						.findViewById(R.id.dialog_button_ok);
				message.setGravity(Gravity.CENTER);
				message.setText("是否退出应用？");
				dialog_button_cancel.setText("取消");
				dialog_button_cancel.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dlg.cancel();
					}
				});
				dialog_button_ok.setText("确定");
				dialog_button_ok.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Resets "location_over" to "0" in "detail_city_name" before finishing;
						// commit writes synchronously, so the value is stored before finish runs.
						SharedPreferences mPerferences = getSharedPreferences(
								"detail_city_name", Context.MODE_PRIVATE);
						SharedPreferences.Editor mEditor = mPerferences.edit();
						mEditor.putString("location_over", "0");
						mEditor.commit();
						finish();
						dlg.cancel();
					}
				});
			}
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every return to this screen refreshes the reply badge through this task and the fan
		// badge through the request below.
		new MyPush2MessageJobsTask().execute();
		// Reset before the request chain so the count does not build up across resumes.
		badgeCount = 0;
		// Sign parameters are listed in the order page, see_uid, uid; for uid 42 the digest input
		// is "page=1|see_uid=42|uid=42|" followed by the key.
		String path = Constant.URL.HOST1 + "xmember/info" + "?uid=" + getUid()
				+ "&see_uid=" + getUid() + "&page=" + 1 + "&sign="
				+ md5("page=1" + "|see_uid=" + getUid() + "|uid=" + getUid() + "|"
						+ "YOUR_SIGN_KEY");
				Log.i("URL", path);
				asyncTask = new AllAsyncTask();
				asyncTask.execute(new String[] { path });
				asyncTask.setBackJson(new callBackJson() {

					@SuppressLint("NewApi")
					@Override
					public void callBackJson(String json) {
						userInfos = JsonUtil.jsonUderInfo(json);
						// Each of the three flags adds one only when it is non-null and equals
						// "0"; any other value leaves the count as it is.
						if(userInfos.getIs_gambit_new() != null && userInfos.getIs_gambit_new().equals("0")){
							badgeCount++;
							Log.i("TAG", badgeCount+"==================0============");
						}
						if(userInfos.getIs_reply_new() != null && userInfos.getIs_reply_new().equals("0")){
							badgeCount++;
							Log.i("TAG", badgeCount+"===================1===========");
						}
						if(userInfos.getIs_focus_new() != null && userInfos.getIs_focus_new().equals("0")){
							badgeCount++;
							Log.i("TAG", badgeCount+"====================2==========");
						}
						Log.i("TAG", badgeCount+"=============================3=");
						// Started only from this callback, so it sees the count from the three
						// flags before adding its own and deciding fensi_num's visibility.
						new is_has_news_chat().execute();
					}
				});
		// Paired with onPageEnd and onPause in onPause, so the analytics page time covers the span
		// from resume to pause.
		MobclickAgent.onPageStart("MainScreen"); //统计页面
		MobclickAgent.onResume(this); 
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen"); 
		MobclickAgent.onPause(this);
	}

	/**
	 * Function:计算字符串的MD5摘要，返回十六进制字符串
	 */
	protected String md5(String string) {
		byte[] hash;
		try {
			hash = MessageDigest.getInstance("MD5").digest(
					string.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			// Both checked exceptions are rethrown unchecked, so callers never get null back.
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}
		// Each byte becomes two hex digits. b & 0xFF turns a negative byte such as -1 into 255,
		// giving "ff". Values below 0x10 get a leading "0" because toHexString drops it, so 0x0A
		// gives "0a". The result is always 32 lowercase hex characters.
		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}
		return hex.toString();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tab_qiangpiao:
			// Ignores taps while a previous check is still pending; in_type is cleared only when
			// ScoreTypeTask finishes.
			if (!in_type) {
				in_type = true;
				if (!dialog.isShowing()) {
					dialog.show();
				}
				// 开启异步
				new ScoreTypeTask().execute();
			}
			break;

		default:
			break;
		}
		
	}

	// 进度条
	public void proDialog() {
		// Created once per activity and reused; setCanceledOnTouchOutside(false) keeps the spinner
		// up when the user touches outside it.
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在为您加载数据……");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * Fetches msg/get-all-list for the stored uid and shows huifu_num when data.total is non-zero,
	 * hiding it when total is 0.
	 */
	public class MyPush2MessageJobsTask extends AsyncTask<Void, Void, byte[]> {

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected byte[] doInBackground(Void... params) {
			byte[] data = null;
			Map<String, String> map = new HashMap<String, String>();
			String sign = md5("uid="+uid+"|"+ "YOUR_SIGN_KEY");
			map.put("sign", sign);
			map.put("uid", uid);
			String path = Constant.URL.HOST1 + "msg/get-all-list";
			try {
				data = Tools.sendHttpGet(path, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			// A null result, meaning the request threw, or any parse error leaves the badge as it
			// was.
			if (result != null) {
				String backJson;
				try {
					backJson = new String(result, "UTF-8");
					JSONObject json = new JSONObject(backJson);
					String success = json.getString("success");
					JSONObject data = json.getJSONObject("data");
					int total = data.getInt("total");
					if(total != 0){
						// The views are null-checked because they come from findViewById in init.
						if(huifu_num != null){
							huifu_num.setVisibility(View.VISIBLE);
						}
					}else{
						if(huifu_num != null){
							huifu_num.setVisibility(View.GONE);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Sent when the "new" button is checked; it posts read "0" with the uid and the stored push
	 * channel and user ids to push/delnewpushnum.
	 */
	public class MyPushDelMessageJobsTask extends AsyncTask<String, Void, byte[]> {

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected byte[] doInBackground(String... params) {
			byte[] data = null;
			Map<String, String> map = new HashMap<String, String>();
			SharedPreferences shareInfo = getSharedPreferences("user_push_max_detail",
					Context.MODE_PRIVATE);
			// Both ids default to null when nothing has been stored under "user_push_max_detail"
			// and are put into the map as null.
			String push_user_id = shareInfo.getString("push_user_id", null);
			String push_channel_id = shareInfo.getString("push_channel_id", null);
			map.put("read", "0");
			map.put("uid", uid);
			map.put("bdyun_channel_id", push_channel_id);
			map.put("bdyun_user_id", push_user_id);
			String path = Constant.URL.HOST1 + "push/delnewpushnum/";
			try {
				data = Tools.sendHttpGet(path, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			if (result != null) {
				String backJson;
				try {
					backJson = new String(result, "UTF-8");
					JSONObject json = new JSONObject(backJson);
					// "code" arrives as a string; if it is not numeric, parseInt throws and the
					// catch below logs it.
					int code = Integer.parseInt(json.getString("code"));
					if(code == 2){
						news.setBackgroundResource(R.drawable.bg_tabhome);
					}else{
						news.setBackgroundResource(R.drawable.bg_tabhome);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Function:检查抢票是否开启
	 * Class Name: ScoreTypeTask
	 */
	public class ScoreTypeTask extends AsyncTask<Void, Void, byte[]>{

		/**
		 * Same railway/welcome request as the "piao" start-up path; the parameters are already in
		 * the path, so the map stays empty.
		 */
		@Override
		protected byte[] doInBackground(Void... params) {
			byte[] data = null;
			Map<String,String> map = new HashMap<String, String>();
			String path = Constant.URL.HOST1+"railway/welcome"+"?uid="+getUid()+
					"&sign="+md5("uid="+getUid()+"|"+ "YOUR_SIGN_KEY");
			try {
				data = Tools.sendHttpGet(path, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}
		
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);	
			// Cleared before any check on the result, so a null response or parse failure still
			// lets the button be tapped again; the shared dialog is dismissed for the same reason.
			in_type = false;
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			JSONObject jsonObject = null;
			if(result != null){
				String json;
				try {
					json = new String(result,"UTF-8");
					jsonObject = new JSONObject(json);
					// Unlike the start-up path, a success value other than "true" is dropped
					// silently here with no message.
					if (jsonObject.getString("success").equals("true")) {
						try {
							// Same decision tree as in init: open and audited goes on to getline,
							// open but unaudited goes to "tab_checks".
							if(jsonObject.getString("open").equals("true")){
								if (jsonObject.getString("mobile_audit").equals(
										"true")) {
									String path = Constant.URL.HOST1
											+ "railway/getline"
											+ "?uid=" + getUid()
											+ "&sign="
											+ md5("uid=" + getUid() + "|"
													+ "YOUR_SIGN_KEY");
									Log.i("URL", path + "");
									asyncTask = new AllAsyncTask();
									asyncTask.execute(new String[] { path });
									asyncTask
											.setBackJson(new callBackJson() {
												public void callBackJson(
														String json) {
													JSONObject jsonObject = null;
													try {
														jsonObject = new JSONObject(
																json);
														if (jsonObject
																.getString(
																		"success")
																.equals("true")) {
															tabHost.setCurrentTabByTag("tab_qiangpiao");
														}else if(jsonObject.getInt("is_win") == 1){
															Intent intent =new Intent(TabHome.this,Success_piao.class);
															intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
															startActivity(intent);
														}else if(jsonObject.getInt("is_win") == 3){
															Intent intent =new Intent(TabHome.this,Qualification.class);
															intent.putExtra("info", jsonObject.getString("info"));
															intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
															startActivity(intent);
														}else{
															
															Intent intent =new Intent(TabHome.this,Last.class);
															intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
															startActivity(intent);
														}
													} catch (JSONException e) {
														Intent intent =new Intent(TabHome.this,ChoosePiao.class);
														intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
														startActivity(intent);
														e.printStackTrace();
													}

												}
											});
								} else {
									 tabHost.setCurrentTabByTag("tab_checks");
								}
							}else{
								// When "open" is not "true", this fixed message is shown instead
								// of the server's info text.
								Toast.makeText(getApplicationContext(),"该活动将于1月6日19点正式开启，敬请期待", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Started when the "new" button is checked. It shows the shared spinner, requests
	 * xmember/is-permit, then opens Villager when success is "true" or shows the server's info
	 * text otherwise.
	 */
	public class isClosureTask extends AsyncTask<String,Void,byte[]>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!dialog.isShowing()) {
				dialog.show();
			}
		}

		@Override
		protected byte[] doInBackground(String... arg0) {
			byte[] data = null;
			String path = Constant.URL.HOST1 +"xmember/is-permit"
					+ "?uid=" + getUid()+"&sign="+md5("uid="+getUid()+"|"+"YOUR_SIGN_KEY");
			Log.i("URL", path);
			try {
				// All parameters are already in the path, so no map is passed.
				data = Tools.sendHttpGet(path, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if(result != null){
				JSONObject json;
				try {
					String backJson = new String(result,"UTF-8");
					json = new JSONObject(backJson);
					if(json.getString("success").equals("true")){
						Intent intent = new Intent();
						intent.setClass(TabHome.this,Villager.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}else{
						Toast.makeText(TabHome.this,json.getString("info"),Toast.LENGTH_SHORT).show();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Last step of the onResume badge chain: asks xmember/is-has-new-chat whether a new chat
	 * exists and sets fensi_num from the running badgeCount.
	 */
	public class is_has_news_chat extends AsyncTask<String,Void,byte[]>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected byte[] doInBackground(String... arg0) {
			byte[] data = null;
			String path = Constant.URL.HOST1 +"xmember/is-has-new-chat"
					+ "?uid=" + getUid()+"&sign="+md5("uid="+getUid()+"|"+"YOUR_SIGN_KEY");
			Log.i("URL", path);
			try {
				data = Tools.sendHttpGet(path, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			if(result != null){
				JSONObject json;
				try {
					String backJson = new String(result,"UTF-8");
					json = new JSONObject(backJson);
					// Adds one for a new chat; for example, two flags at "0" plus a new chat gives
					// 3 and shows the badge, while all clear gives 0 and hides it.
					if(json.getString("is_has_new").equals("1")){
						badgeCount++;
					}
					// A null result or parse failure skips this, leaving fensi_num as it was
					// before the resume.
					if(badgeCount != 0){
						if(fensi_num != null){
							fensi_num.setVisibility(View.VISIBLE);
						}
					}else{
						if(fensi_num != null){
							fensi_num.setVisibility(View.GONE);
						}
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
