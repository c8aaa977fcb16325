/*
 * Activity where the user enters a referrer's phone number and submits it to the server. Tapping
 * the info view builds a signed GET URL from the user id and the typed phone, runs it through
 * AllAsyncTask, and handles the JSON reply by checking "open", then "success", then "info", then
 * "is_valid". On success a dialog's button calls the static add listener and closes the screen. A
 * listener must be registered through setAddback before that button is tapped, because the click
 * calls it directly.
 */
package com.galteza.kl.activity.qiangpiao;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.galteza.kl.activity.mydate.AllAsyncTask;
import com.galteza.kl.activity.mydate.AllAsyncTask.callBackJson;
import com.galteza.kl.tools.BaseActivity;
import com.galteza.kl.tools.Constant;

import org.json.JSONException;
import org.json.JSONObject;

public class Referee extends BaseActivity {
	private EditText tui_phone;
	private TextView zhong_info;
	private Button top_back;
	private TextView top_phone;
	private AllAsyncTask asyncTask;

	/**
	 * Static, so every Referee instance shares one listener, and it stays set after the activity
	 * that set it is gone.
	 */
	private static add addback;

	/** 母类用于传值 **/
	public interface add {
		public void addnum();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.tui_persion);

		top_phone = (TextView) findViewById(R.id.top_phone);
		SharedPreferences sp = getSharedPreferences("phone", Context.MODE_PRIVATE);
		// The header shows the phone saved under "phone" in the "phone" preferences, or nothing if
		// none is stored.
		String phone = sp.getString("phone", "");
		top_phone.setText(phone);

		tui_phone = (EditText) findViewById(R.id.tui_phone);
		zhong_info = (TextView) findViewById(R.id.zhong_info);
		top_back = (Button) findViewById(R.id.top_back);

		zhong_info.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final String phone = tui_phone.getText().toString();
				// The sign is the md5 of the same three parameters in key order (is_confirm,
				// phone, uid), joined by "|" and followed by the key. is_confirm is fixed at 0 in
				// both the URL and the signature, so the two must change together.
				String path = Constant.URL.HOST1 + "railway/tuiguang" + "?uid=" + getUid() + "&phone=" + phone + "&is_confirm=" + "0" + "&sign="
						+ md5("is_confirm=0" + "|" + "phone=" + phone + "|" + "uid=" + getUid() + "|" + "SIGN_KEY_PLACEHOLDER");

				Log.i("URL", path + "");

				asyncTask = new AllAsyncTask();
				asyncTask.execute(path);
				asyncTask.setBackJson(new callBackJson() {

					@Override
					public void callBackJson(String json) {

						try {
							final JSONObject jsonObject = new JSONObject(json);
							// getString throws JSONException when a key is absent, so a reply
							// missing "open", "success", "info" or "is_valid" ends in the catch
							// and its failure toast.
							if (jsonObject.getString("open").equals("true")) {

								if (jsonObject.getString("success").equals("true")) {
									final AlertDialog dlg = new AlertDialog.Builder(Referee.this).create();
									dlg.show();
									Window window = dlg.getWindow();
									window.setContentView(R.layout.two_btn_dialog2);
									Button cancel = (Button) window.findViewById(R.id.dialog_button_cancel);
									cancel.setVisibility(View.GONE);
									Button ok = (Button) window.findViewById(R.id.dialog_button_ok);
									ok.setText("我去抽奖");
									TextView tishi = (TextView) window.findViewById(R.id.message_detail);
									TextView cishu = (TextView) window.findViewById(R.id.message_num);
									TextView zhu = (TextView) window.findViewById(R.id.message_zhu);
									cishu.setVisibility(View.GONE);
									zhu.setVisibility(View.GONE);
									tishi.setText("恭喜您成功填写了推荐人信息，我们每天为您和您的好友送上一次抽奖机会，快去试试手气吧。");
									ok.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											// The listener is notified first, then the dialog is
											// dismissed and the activity finished, so the caller
											// sees the new count before this screen closes.
											addback.addnum();
											dlg.cancel();
											finish();
										}
									});

								} else {
									// The two recognised refusal messages are shown as they arrive
									// from the server. Any other "info" falls through to the
									// "is_valid" check, and if that is not "false", no feedback is
									// shown at all.
									if (jsonObject.getString("info").equals("不能推荐自己!")) {
										Toast.makeText(Referee.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
									} else if(jsonObject.getString("info").equals("您已经推广过,不能再推广了")){
										Toast.makeText(Referee.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
									}else {
										if (jsonObject.getString("is_valid").equals("false")) {
											final AlertDialog dlg = new AlertDialog.Builder(Referee.this).create();
											dlg.show();
											Window window = dlg.getWindow();
											window.setContentView(R.layout.two_btn_dialog2);
											final Button cancel = (Button) window.findViewById(R.id.dialog_button_cancel);
											cancel.setText("我再改改");
											Button ok = (Button) window.findViewById(R.id.dialog_button_ok);
											ok.setText("重新填写");
											TextView tishi = (TextView) window.findViewById(R.id.message_detail);
											TextView cishu = (TextView) window.findViewById(R.id.message_num);
											TextView zhu = (TextView) window.findViewById(R.id.message_zhu);
											cishu.setVisibility(View.GONE);
											zhu.setVisibility(View.GONE);
											// The cancel button gets its text and handler but is
											// hidden, so only the ok button, which just dismisses
											// the dialog, can be tapped.
											cancel.setVisibility(View.GONE);
											tishi.setText("您填写的手机号还未参加活动，不能作为推荐人！");
											ok.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View v) {
													dlg.cancel();
												}
											});
											cancel.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View v) {
													dlg.cancel();
												}
											});

										}
									}

								}
							} else {
								Toast.makeText(Referee.this, "活动尚未开启", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(Referee.this, "请求失败", Toast.LENGTH_SHORT).show();
						}
					}
				});

			}
		});

		top_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public add getAddback() {
		return addback;
	}

	/**
	 * Writes the shared static field, so calling this on any instance replaces the listener for
	 * all of them.
	 */
	public void setAddback(add addback) {
		Referee.addback = addback;
	}
}
