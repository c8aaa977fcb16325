/*
 * Shows the screen reached after a ticket is won. It puts the stored phone number in the title bar
 * and finishes any live Success_piao and Begin_qiangpiao screens. It then wires four controls:
 * sharing through shareInit, the done button that opens the More_Phone dialog, a signed request
 * that shows the win details in a dialog, and a back button that returns to TabHome. The phone
 * number comes from the "phone" SharedPreferences file, which More_Phone rewrites when the user
 * switches numbers.
 */
package com.galteza.kl.activity.qiangpiao;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.job_search_scd.R;
import com.galteza.kl.activity.TabHome;
import com.galteza.kl.activity.mydate.AllAsyncTask;
import com.galteza.kl.activity.mydate.AllAsyncTask.callBackJson;
import com.galteza.kl.tools.BaseActivity;
import com.galteza.kl.tools.Constant;

import org.json.JSONException;
import org.json.JSONObject;

public class Last extends BaseActivity {
	/**
	 * Replaced with a new task on every tap of zhong_info, so it only ever refers to the most
	 * recent win-info request.
	 */
	private AllAsyncTask asyncTask;
	private TextView top_phone;
	private TextView zhong_info;
	/**
	 * Written in either response branch as "depart_name-arrive_name" and embedded in the dialog
	 * text, for example "A-B" when depart_name is "A" and arrive_name is "B".
	 */
	private String route;
	private TextView fen;
	private Button done;
	private Button top_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.success_qiangpiao);
		top_phone = (TextView) findViewById(R.id.top_phone);
		done = (Button) findViewById(R.id.done);
		// Set visible in code, so the phone-switch entry shows on this screen whatever the
		// layout's default is.
		done.setVisibility(View.VISIBLE);
		top_back = (Button) findViewById(R.id.top_back);
		SharedPreferences preferences = getSharedPreferences("phone", Context.MODE_PRIVATE);
		// Defaults to an empty string when no number has been stored yet, so the title then shows
		// blank.
		String phone = preferences.getString("phone", "");
		top_phone.setText(phone);
		fen = (TextView) findViewById(R.id.fen);
		// Finishing the earlier screens of the flow keeps them off the back stack; the null checks
		// skip any screen with no recorded instance.
		if(Success_piao.instance!=null){
			Success_piao.instance.finish();
		}
		if(Begin_qiangpiao.instance!=null){
			Begin_qiangpiao.instance.finish();
		}
		zhong_info = (TextView) findViewById(R.id.zhong_info);
		fen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The image and message are fixed; shareInit appends the download link to the
				// message.
				String imageUrl = "http://static.jobsite.example/huijia/images/1.jpg";
				String neirong = "我刚刚人品爆棚，轻松抽中火车票！你也来试试吧！";  
				shareInit( imageUrl, neirong);
			}
		});

		done.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The uid is passed in so that the dialog can sign its own list and change-phone
				// requests.
				More_Phone Phonedialog=new More_Phone(Last.this, R.style.dialog, getUid());
				Phonedialog.setCanceledOnTouchOutside(true);
				Phonedialog.show();
			}
		});

		zhong_info.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The sign is the MD5 of "uid=" plus the uid, a "|" and the signing key; for uid
				// 42 the hashed text starts "uid=42|". The uid also goes in the query, and both
				// must match for the sign to verify.
				String path=Constant.URL.HOST1+"railway/get-Win-Info2"+"?uid="+getUid()+"&sign="+md5("uid="+getUid()+"|"+"YOUR_SIGN_KEY");
				Log.i("URL", path+"");
				asyncTask=new AllAsyncTask();
				asyncTask.execute(new String[]{path});
				asyncTask.setBackJson(new callBackJson() {

					@Override
					public void callBackJson(String result) {
						try {
							JSONObject json=new JSONObject(result);
							// "success" is compared as the string "true"; any other value shows
							// the server's "info" text as a toast instead.
							if(json.getString("success").equals("true")){
								JSONObject jsonObject = json.getJSONObject("data");
								// Type "1" gives the seated wording (有座), and any other type gives
								// the no-seat wording (无座); otherwise both branches build the same
								// dialog.
								if(jsonObject.getString("type").equals("1")){
									route = jsonObject.getString("depart_name")+"-"+jsonObject.getString("arrive_name");
									// Every field is read with getString, so a missing key throws
									// JSONException before any dialog is shown.
									String winInfo=("姓名："+jsonObject.getString("name")+"\n"+
											"身份证："+jsonObject.getString("idcard") +"\n"+
											"手机号："+jsonObject.getString("phone") +"\n"+"领票信息：\n"+
											route+"的直达专列"+jsonObject.getString("checi")+"一张(有座)!" +"\n"+
											"发车时间"+jsonObject.getString("depart_time") +"\n"+
											"到达时间"+jsonObject.getString("arrive_time")+"\n"+

											"领票地点："+jsonObject.getString("address")+"\n"+
											"注意事项："+jsonObject.getString("note"));
									// The dialog is shown before its window content is replaced,
									// because AlertDialog installs its own layout when it is first
									// shown and would cover content set earlier.
									final AlertDialog dlg = new AlertDialog.Builder(Last.this).create();
									dlg.show();
									Window window = dlg.getWindow();
									window.setContentView(R.layout.two_btn_dialog2);
									Button cancel = (Button) window.findViewById(R.id.dialog_button_cancel);
									// The cancel button, message_num and message_zhu are hidden,
									// which leaves only the details text and a single OK button.
									cancel.setVisibility(View.GONE);
									TextView tishi = (TextView) window.findViewById(R.id.message_detail);
									TextView cishu = (TextView) window.findViewById(R.id.message_num);
									TextView zhu = (TextView) window.findViewById(R.id.message_zhu);
									tishi.setText(winInfo);
									cishu.setVisibility(View.GONE);
									zhu.setVisibility(View.GONE);
									Button ok = (Button) window.findViewById(R.id.dialog_button_ok);

									ok.setText("我知道了");
									ok.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View arg0) {
											dlg.cancel();
										}
									});
								}else{
									route = jsonObject.getString("depart_name")+"-"+jsonObject.getString("arrive_name");
									String winInfo=("姓名："+jsonObject.getString("name")+"\n"+
											"身份证："+jsonObject.getString("idcard") +"\n"+
											"手机号："+jsonObject.getString("phone") +"\n"+"领票信息：\n"+
											route+"的直达专列"+jsonObject.getString("checi")+"一张(无座)!" +"\n"+
											"发车时间"+jsonObject.getString("depart_time") +"\n"+
											"到达时间"+jsonObject.getString("arrive_time")+"\n"+

											"领票地点："+jsonObject.getString("address")+"\n"+
											"注意事项："+jsonObject.getString("note"));
									final AlertDialog dlg = new AlertDialog.Builder(Last.this).create();
									dlg.show();
									Window window = dlg.getWindow();
									window.setContentView(R.layout.two_btn_dialog2);
									Button cancel = (Button) window.findViewById(R.id.dialog_button_cancel);
									cancel.setVisibility(View.GONE);
									TextView tishi = (TextView) window.findViewById(R.id.message_detail);
									TextView cishu = (TextView) window.findViewById(R.id.message_num);
									TextView zhu = (TextView) window.findViewById(R.id.message_zhu);
									tishi.setText(winInfo);
									cishu.setVisibility(View.GONE);
									zhu.setVisibility(View.GONE);
									Button ok = (Button) window.findViewById(R.id.dialog_button_ok);

									ok.setText("我知道了");
									ok.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View arg0) {
											dlg.cancel();
										}
									});
								}
							}else{
								Toast.makeText(Last.this, json.getString("info"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// Parse errors are only logged, so the user sees no feedback when the
							// response is malformed.
							e.printStackTrace();
						}
					}
				});
			}
		});

		top_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(Last.this,TabHome.class);
				// CLEAR_TOP finishes every activity above an existing TabHome in the task,
				// including this one, rather than stacking a second TabHome.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}

	/**
	 * Uses one download link as the title link, the share URL and the site URL, and appends it
	 * after two spaces to the message text; the image is loaded from imageUrl.
	 */
	public void shareInit(String imageUrl,String neirong){
		OnekeyShare oks=new OnekeyShare();
		oks.setNotification(R.drawable.icon_main, "求职通"); //设置信息栏
		oks.setAddress("");
		oks.setTitle("求职通");

		String download="http://m.jobsite.example/happy.html";
		oks.setTitleUrl(download);
		oks.setText(neirong+"  "+download);
		oks.setImageUrl(imageUrl);
		oks.setUrl(download);
		oks.setComment("人人分享需要的评论");
		oks.setSite("qq空间分享的网站名称");  
		oks.setSiteUrl(download);
		oks.setSilent(false);
		oks.show(this);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key leads to TabHome in the same way as top_back. The method returns false for
		// every key and never calls super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent=new Intent(Last.this,TabHome.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		return false;
	}

}
