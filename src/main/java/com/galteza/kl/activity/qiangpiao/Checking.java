/*
 * Runs the phone and SMS-code check that leads into the ticket activity. The send button asks the
 * server to text a code, then starts a 60-second countdown on its own label. The submit button
 * checks the typed code and, if the server reports success with the activity open, saves the phone
 * and opens ChoosePiao. Every request is a GET URL built on Constant.URL.HOST1 with uid, phone and
 * an md5 "sign" made from the "key=value" pairs joined by "|" plus KEY. AllAsyncTask hands the
 * JSON reply back to a callback that parses it and shows a toast.
 */
package com.galteza.kl.activity.qiangpiao;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.galteza.kl.activity.message.WebViews;
import com.galteza.kl.activity.mydate.AllAsyncTask;
import com.galteza.kl.tools.BaseActivity;
import com.galteza.kl.tools.Constant;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证登录
 */
public class Checking extends BaseActivity{
	/**接口签名密钥**/
	private static final String KEY = "YOUR_SIGN_KEY";
	/**手机号**/
	private EditText phoneNum;
	/**发送验证码**/
	private Button send_sms;
	/**抢票**/
	private Button delivery_jobs;
	/**验证码**/
	private EditText secretNum;
	/**全部完成**/
	private Button done;
	/**活动规则**/
	TextView role_web;
	/**
	 * Result of the latest isMobile check. Both click handlers overwrite it before reading it.
	 */
	private boolean mobile;
	/**接口**/
	private AllAsyncTask asyncTask;
	/**验证码**/
	private long verifyCode;
	/**短信等待**/
	private MyCount smsTimer;
	/**同意活动规则**/
	private CheckBox lock_num;
	@SuppressLint({ "ResourceAsColor", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qiangpiao_login);
		init();
		//发送验证码
		send_sms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label doubles as the busy flag: onTick replaces it during the countdown, so
				// taps do nothing until onFinish puts this exact text back.
				if(send_sms.getText().equals("获取验证码")){
					if(phoneNum.getText().toString().equals("")){
						Toast.makeText(Checking.this, "手机号不能为空", Toast.LENGTH_LONG).show();
					}else {
						mobile = isMobile(phoneNum.getText().toString());
						if(mobile){
							// The sign is the md5 of "phone=P|uid=U|" followed by KEY, with P and
							// U being the same values put in the query string.
							String path = Constant.URL.HOST1 + "railway/send-sms" + "?uid="
									+ getUid() + "&phone="+phoneNum.getText().toString()+"&sign=" + md5("phone="+phoneNum.getText().toString()+"|uid="+getUid() + "|" +KEY);
							Log.i("URL", path + "");
							asyncTask = new AllAsyncTask();
							asyncTask.execute(path);
							asyncTask.setBackJson(new AllAsyncTask.callBackJson() {
								@Override
								public void callBackJson(String data) {
									try {
										JSONObject json=new JSONObject(data);
										// "success" is compared as the text "true"; a reply that
										// is not JSON or lacks the key lands in the catch and
										// shows the generic failure toast.
										if (json.getString("success").equals("true")) {
											Toast.makeText(Checking.this, "验证码已发出", Toast.LENGTH_LONG).show();
											/**短信等待**/
											smsTimer = new MyCount(60000, 1000); 
											smsTimer.start();
										}else {
											Toast.makeText(Checking.this, json.getString("info"), Toast.LENGTH_LONG).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
										Toast.makeText(Checking.this, "请求失败", Toast.LENGTH_LONG).show();
									}
									Log.i("URL", data + "");
								}
							});
						}else {
							Toast.makeText(Checking.this, "手机号不正确", Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		});
		//同意活动规则
		lock_num.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {      
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {   
					// Only the button's look changes here; the submit handler reads
					// lock_num.isChecked() itself, so the checkbox state is what gates the
					// request.
					if (isChecked) { 
						delivery_jobs.setBackground(getResources().getDrawable(R.drawable.btn_type_red));
					} else {  
						delivery_jobs.setBackground(getResources().getDrawable(R.drawable.btn_hotsearch_sel));
					}  		
				}  
		});
		//抢票
		delivery_jobs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//判断是否已经同意活动规则
				if(lock_num.isChecked()){
					if(secretNum.getText().toString().equals("")){
						Toast.makeText(Checking.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
					}else {
						// Parsed before the phone and length checks, so it runs on any non-empty
						// code.
						verifyCode = Long.parseLong(secretNum.getText().toString());
						if(phoneNum.getText().toString().equals("")){
							Toast.makeText(Checking.this, "手机号不能为空", Toast.LENGTH_LONG).show();
						}else {
							mobile = isMobile(phoneNum.getText().toString());
							if(mobile){
								// Counts characters, not value: "12345" is rejected and "123456"
								// goes on to the server.
								if(secretNum.getText().toString().length() != 6){
									Toast.makeText(Checking.this, "输入的验证码有误", Toast.LENGTH_SHORT).show();
								}else {
									//校验短信验证码
									String path = Constant.URL.HOST1 + "railway/check-sms-code" + "?uid="
											+ getUid() + "&phone="+phoneNum.getText().toString()+"&code="+secretNum.getText().toString()+"&sign=" + md5("code="+secretNum.getText().toString()+"|phone="+phoneNum.getText().toString()+"|uid="+getUid() + "|" +KEY);
									Log.i("URL", path + "");
									asyncTask = new AllAsyncTask();
									asyncTask.execute(path);
									asyncTask.setBackJson(new AllAsyncTask.callBackJson() {
										@Override
										public void callBackJson(String data) {
											try {
												JSONObject json = new JSONObject(data);
												if (json.getString("success").equals("true")) {
													// A reply needs both "success" and "open" to be
													// "true" before the phone is saved and the next
													// screen opens; success alone only gives the
													// not-open toast.
													if(json.getString("open").equals("true")){
														//将手机号保存到本地
														SharedPreferences shareds=getSharedPreferences("phone", MODE_PRIVATE);
														SharedPreferences.Editor edit=shareds.edit();
														edit.putString("phone", phoneNum.getText().toString());
														edit.commit();
														Intent intent=new Intent(Checking.this,ChoosePiao.class);
														Toast.makeText(Checking.this, "验证成功", Toast.LENGTH_SHORT).show();
														startActivity(intent);
													}else {
														Toast.makeText(Checking.this, "活动尚未开启", Toast.LENGTH_SHORT).show();
													}
												}else {
													Toast.makeText(Checking.this, json.getString("info"), Toast.LENGTH_SHORT).show();
												}
											} catch (JSONException e) {
												e.printStackTrace();
												Toast.makeText(Checking.this, "请求失败", Toast.LENGTH_SHORT).show();
											}
										}
									});
								}
							}else {
								Toast.makeText(Checking.this, "手机号不正确", Toast.LENGTH_LONG).show();
							}
						}
					}
				}else {
					Toast.makeText(Checking.this, "请先同意活动规则", Toast.LENGTH_SHORT).show();
				}
			}
		});
		//全部完成
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is given the current uid.
				More_Phone Phonedialog = new More_Phone(Checking.this,R.style.dialog,getUid());
               Phonedialog.setCanceledOnTouchOutside(true);
               Phonedialog.show();
			}
		});
		//活动规则
		role_web.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Checking.this,WebViews.class);
				intent.putExtra("title", "活动规则");
				intent.putExtra("url", "http://m.events.example/guize.html");
				startActivity(intent);
			}
		});
	}
	/**
	 * Must run before any listener is attached in onCreate, because the listeners dereference
	 * these fields.
	 */
	private void init() {
		role_web=(TextView)this.findViewById(R.id.role_web);
		phoneNum=(EditText) this.findViewById(R.id.phoneNum);
		send_sms=(Button) this.findViewById(R.id.send_sms);
		delivery_jobs=(Button) this.findViewById(R.id.delivery_jobs);
		lock_num=(CheckBox) this.findViewById(R.id.lock_num);
        secretNum=(EditText) this.findViewById(R.id.secretNum);
         done=(Button) this.findViewById(R.id.done);
	}
	/** 判断是否是合法的手机号 */
	public static boolean isMobile(String mobiles) {
		// Matches exactly 11 digits starting with 1 whose second digit is 3–9: "13912345678"
		// passes, "12912345678" fails on the second digit, and a 10-digit string fails on length.
		Pattern p = Pattern.compile("^[1][3-9][0-9]{9}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
	/**
     * 定义一个倒计时的内部类
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @SuppressLint("NewApi")
		@Override
        public void onFinish() {//计时完毕时触发
            send_sms.setText("获取验证码");
            // Restores the idle label that the send handler compares against, re-enabling sending.
            send_sms.setBackground(getResources().getDrawable(R.drawable.btn_type_yellow));
            smsTimer.cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            send_sms.setBackgroundColor(getResources().getColor(R.color.huise));
            // Integer division by 1000 truncates: 59500 ms left shows 59.
            send_sms.setText("请等待60秒(" + millisUntilFinished / 1000 + ")...");
        }
    }
}
