/*
 * Shows a won train ticket, collects the holder's name and ID number, and counts down the time
 * left to confirm it. Each onResume fetches the win info and the server's current and deadline
 * times, fills the ticket text, and starts a seconds timer for the part-minute. From then on each
 * finished MyCount lowers minutesLeft and starts a fresh 60-second MyCount, warning once at 5
 * minutes and showing an expiry dialog after the last minute. onPause and onStop cancel both
 * timers, so the countdown depends on onResume refetching and restarting it. Confirming posts the
 * form through savedateAsyncTask, and giving up calls the giveup endpoint; both go through dialogs
 * built on the same two-button layout.
 */
package com.galteza.kl.activity.qiangpiao;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.galteza.kl.activity.TabHome;
import com.galteza.kl.activity.mydate.AllAsyncTask;
import com.galteza.kl.tools.BaseActivity;
import com.galteza.kl.tools.Constant;
import com.galteza.kl.tools.Tools;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//用户获取抢票详情界面
//抢票成功，租票凭证
public class Success_piao extends BaseActivity{
	Button top_back;
	private EditText idCardInput;
	private EditText nameInput;
	private Button done;//添加多张车票的按钮
    /**
     * Set in onCreate so other code can reach the live screen; onDestroy clears it only if it
     * still points to this object, so a newer copy is not wiped by an older one's teardown.
     */
    public static Success_piao instance = null;
    private AllAsyncTask asyncTask;
    private TextView top_phone;
    /**
     * Both stay null until the get-win-info callback succeeds, so the dialogs built from them show
     * "null" if opened earlier; routeWithSeat adds the seat label.
     */
    private String route,routeWithSeat;
    private TextView phonenum;
    private TextView zhong_info2;//放弃按钮
    private TextView zhong_info;
    /**
     * secondCountdown runs the part-minute first, and minuteCountdown is replaced by a new
     * 60-second timer each time a MyCount finishes.
     */
    private MyCount minuteCountdown,secondCountdown;
    /**
     * Whole minutes left, shared between onResume, which sets it, and MyCount.onFinish, which
     * counts it down to -1.
     */
    private int minutesLeft;
    private int secondsLeft;
    private TextView countdownText;
    private TextView minutesText;
    private TextView piaodata;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.success2_qiangpiao);
		init();
		// Reads the stored phone number for the header; a missing entry shows an empty header.
		SharedPreferences sp=getSharedPreferences("phone", MODE_PRIVATE);
		String phone = sp.getString("phone", "");
		top_phone.setText(phone);
		instance = this;
		// Opens a confirmation dialog listing the entered details, and only its OK button
		// validates and sends them.
		zhong_info.setOnClickListener(new OnClickListener()//确认领票信息
		{
			public void onClick(View arg0) {
				final AlertDialog dlg = new AlertDialog.Builder(Success_piao.this).create();
				dlg.show();
				Window window = dlg.getWindow();
				window.setContentView(R.layout.two_btn_dialog2);
				TextView tishi = (TextView) window.findViewById(R.id.message_detail);
				TextView cishu = (TextView) window.findViewById(R.id.message_num);
				TextView zhu= (TextView) window.findViewById(R.id.message_zhu);
				tishi.setText("当前您的领票信息为：");
				// Built when the dialog opens, so it shows the fields as they stand at that
				// moment, not after later edits.
				String confirmText="姓名："+nameInput.getText().toString()+"\n"+"身份证号："+idCardInput.getText().toString()+"\n"+
						   "手机号："+phonenum.getText().toString()+"\n"+"路线："+routeWithSeat;
				cishu.setText(confirmText);
				zhu.setText("注：请再次确认您的个人信息及车次，发车日期是否合适，以免耽误您回家。");
				Button ok = (Button) window.findViewById(R.id.dialog_button_ok);
				ok.setText("确认");
				ok.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						String idCardNumber=idCardInput.getText().toString();
						IDCard idCardValidator=new IDCard();
						try {
							// IDCardValidate is treated as valid only when it returns an empty
							// string; any other text leads to the ID-number toast.
							if(idCardValidator.IDCardValidate(idCardNumber).equals("")){
								// Counts characters only, so any 2 to 6 characters pass; 1 or 7
								// characters get the name toast and nothing is sent.
								boolean name_flag=nameInput.getText().length()<=6&&nameInput.getText().length()>=2;
								if(name_flag){
									String name = nameInput.getText().toString();
									String IDcard = idCardInput.getText().toString(); // 证件号
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("name", name);
									map.put("idcard", IDcard);
									new savedateAsyncTask().execute(map);
								}
								else{
									Toast.makeText(Success_piao.this, "姓名为2-6个汉字。请重新输入。", Toast.LENGTH_SHORT).show();	
								}
								
							}
							else{
								Toast.makeText(Success_piao.this, "请填写正确的身份证号", Toast.LENGTH_SHORT).show();
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
						
						// The dialog closes whatever the validation result, so after an error the
						// user must tap confirm again.
						dlg.cancel();
					}
				});
				Button cancel = (Button) window.findViewById(R.id.dialog_button_cancel);
				cancel.setText("修改信息");
				cancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dlg.cancel();
					}
				});
			}
		});
		top_back.setOnClickListener(new OnClickListener()
		{
			public void onClick(View arg0)
			{
				Intent intent=new Intent(Success_piao.this,TabHome.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
				startActivity(intent);
			}
		});	
		//添加多张抢票按钮
		done.setVisibility(View.VISIBLE);
		done.setOnClickListener(new OnClickListener()
		{
			public void onClick(View arg0)
			{
				// Passes getUid() so the dialog can act for the same user.
				More_Phone Phonedialog = new More_Phone(Success_piao.this, R.style.dialog,getUid());
				Phonedialog.setCanceledOnTouchOutside(true);
				Phonedialog.show();
			}
		});
		// Asks once more before the giveup request, since after it the ticket is no longer held.
		zhong_info2.setOnClickListener(new OnClickListener()//放弃领票
		{
			public void onClick(View arg0) {
				final AlertDialog dlg = new AlertDialog.Builder(Success_piao.this).create();
				dlg.show();
				Window window = dlg.getWindow();
				window.setContentView(R.layout.two_btn_dialog2);
				TextView tishi = (TextView) window.findViewById(R.id.message_detail);
				TextView cishu = (TextView) window.findViewById(R.id.message_num);
				TextView zhu= (TextView) window.findViewById(R.id.message_zhu);
				tishi.setVisibility(View.GONE);
				String giveUpText="您放弃了"+route+"的火车票一旦放弃，我们将不再为您保留当前这张车票了";
				cishu.setText(giveUpText);
				zhu.setVisibility(View.GONE);
				Button ok = (Button) window.findViewById(R.id.dialog_button_ok);
				ok.setText("确认放弃");
				ok.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Same GET pattern as the other calls: the uid goes in the query, and sign
						// is md5 of "uid=<uid>|" followed by the fixed key.
						String path = Constant.URL.HOST1+"railway/giveup" + "?uid="+ getUid()+"&sign="
								+ md5("uid="+getUid()+ "|" + "SIGN_KEY_PLACEHOLDER");
						Log.i("URL", path + "");
						asyncTask = new AllAsyncTask();
						asyncTask.execute(path);
						// Only a success value of "true" leads anywhere; any other response, or
						// text that is not JSON, leaves the user on this screen.
						asyncTask.setBackJson(new AllAsyncTask.callBackJson() {
							@Override
							public void callBackJson(String result) {
								Log.i("URL", result+"");
								try {
									JSONObject jsonObject=new JSONObject(result);
									if(jsonObject.getString("success").equals("true")){
										Toast.makeText(Success_piao.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
										Intent intent=new Intent(Success_piao.this,TabHome.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
										// The "piao" tag goes with the intent so TabHome can tell
										// this return came from giving up.
										intent.putExtra("tag", "piao");
										startActivity(intent);
									}	
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
							}
						});
						dlg.cancel();
					}
				});
				Button cancel = (Button) window.findViewById(R.id.dialog_button_cancel);
				cancel.setText("我再想想");
				cancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dlg.cancel();
					}
				});
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Guards against clearing the reference when another instance already replaced it.
		if(instance==this)instance=null;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Stops both timers so they do not update views while hidden; onResume refetches the times
		// and builds new ones.
		super.onPause();
		if(minuteCountdown!=null){
			minuteCountdown.cancel();
		}
		if(secondCountdown!=null){
			secondCountdown.cancel();
		}
	}

	private void init() {
		top_phone=(TextView) findViewById(R.id.top_phone);
		done=(Button) findViewById(R.id.done);
		piaodata=(TextView) findViewById(R.id.piaodata);
		phonenum=(TextView) findViewById(R.id.phonenum);
		zhong_info=(TextView) findViewById(R.id.zhong_info);
		idCardInput=(EditText) findViewById(R.id.et2);
		nameInput=(EditText) findViewById(R.id.et1);		
		zhong_info2=(TextView) findViewById(R.id.zhong_info2);
		minutesText=(TextView) findViewById(R.id.tx2);
		countdownText=(TextView) findViewById(R.id.tx4);
		top_back=(Button) findViewById(R.id.top_back);
	}
	
	/**
	 * The back key and the top back button both bring TabHome forward with
	 * FLAG_ACTIVITY_CLEAR_TOP.
	 */
	public boolean onKeyDown(int keyCode,KeyEvent event){
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			Intent intent=new Intent(Success_piao.this,TabHome.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
			startActivity(intent);
		}
		// Returning false for every key leaves each key event, back included, to the default
		// handling as well.
		return false;
	}

	/**
	 * Sends the name and idcard map from the confirmation dialog as a POST; only the first map
	 * passed to execute is used.
	 */
	public class savedateAsyncTask extends AsyncTask<Map<String, String>, Void, byte[]> 
	{
		@Override
		protected byte[] doInBackground(Map<String, String>... arg0) 
		{
			byte[] bs = null;
			String path = Constant.URL.HOST1+"railway/confirm-info" + "?uid="+ getUid()+"&sign="+ md5("uid="+getUid()+ "|" + "SIGN_KEY_PLACEHOLDER");
			Log.i("URL", arg0[0] + "");
			Log.i("URL",path);
			try {
				// Any exception leaves bs null, which onPostExecute shows as a failed request.
				bs=Tools.sendHttpPost(path, arg0[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bs;
		}	
		
		@Override
		protected void onPostExecute(byte[] result) {
			// 请求失败时没有返回数据
			if(result==null){
				Toast.makeText(Success_piao.this, "请求失败，请重新提交", Toast.LENGTH_SHORT).show();
				super.onPostExecute(result);
				return;
			}
			try {
				String json = new String(result, "UTF-8");
				Log.i("URL", json+"");
				JSONObject jsonObject=new JSONObject(json);
				// Moves on to Last only when both success and open are "true"; success with open
				// not "true" shows nothing, and any other success value toasts the server's info.
				if(jsonObject.getString("success").equals("true")){
					if(jsonObject.getString("open").equals("true")){
						Toast.makeText(Success_piao.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
						startActivity(Last.class);
					}
				}else{
					Toast.makeText(Success_piao.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
                e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}
	
	
	
	@Override
	protected void onStop() {
		super.onStop();
		if(minuteCountdown!=null){
			minuteCountdown.cancel();
		}
		if(secondCountdown!=null){
			secondCountdown.cancel();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning to the screen reloads the ticket and restarts the
		// countdown from the server's clock.
		String path = Constant.URL.HOST1 + "railway/get-win-info" + "?uid="
				+ getUid() + "&sign="
				+ md5("uid=" + getUid() + "|" + "SIGN_KEY_PLACEHOLDER");
		Log.i("URL", path + "");
		asyncTask = new AllAsyncTask();
		asyncTask.execute(path);
		asyncTask.setBackJson(new AllAsyncTask.callBackJson() {
			@Override
			public void callBackJson(String result) {
                try {
					JSONObject json = new JSONObject(result);
					// A success value other than "true" is treated as expired: both counters show
					// 0 and only a return-to-home dialog is offered.
					if(json.getString("success").equals("true")){
						JSONObject jsonObject=json.getJSONObject("data");
						//type 1为有座，否则为无座
						if(jsonObject.getString("type").equals("1")){
							route=jsonObject.getString("depart_name")+"-"+jsonObject.getString("arrive_name");
							routeWithSeat=jsonObject.getString("depart_name")+"-"+jsonObject.getString("arrive_name")+"(有座)";
							String ticketText="获得"+route+"的直达专列"+jsonObject.getString("checi")+"一张(有座)!发车时间"+jsonObject.getString("depart_time")+"到达时间"+jsonObject.getString("arrive_time");
							piaodata.setText(ticketText);
						}else{
							route=jsonObject.getString("depart_name")+"-"+jsonObject.getString("arrive_name");
							routeWithSeat=jsonObject.getString("depart_name")+"-"+jsonObject.getString("arrive_name")+"(无座)";
							String ticketText="获得"+route+"的直达专列"+jsonObject.getString("checi")+"一张(无座)!发车时间"+jsonObject.getString("depart_time")+"到达时间"+jsonObject.getString("arrive_time");
							piaodata.setText(ticketText);
						}
						// The phone shown comes from the server response, not from the header's
						// stored value.
						phonenum.setText(jsonObject.getString("phone"));
						String nowTime = jsonObject.getString("now_time");//当前时间
						String deadlineTime = jsonObject.getString("disabled_time");//截止时间
						//时间2
						String shi5 = nowTime.substring(11,13);
						String fen5 = nowTime.substring(14,16);
						String miao5 = nowTime.substring(17,19);
						int shi6= Integer.valueOf(shi5) * 60 * 60;
						int fen6= Integer.valueOf(fen5) * 60;
						int miao6 = Integer.valueOf(miao5);
						int nowSeconds = shi6 + fen6 + miao6;
						String shi = deadlineTime.substring(11,13);
						String fen = deadlineTime.substring(14,16);
						String miao = deadlineTime.substring(17,19);
						Log.i("URL", "shi:"+shi+"fen:"+fen+"miao:"+miao);
						int shi2= Integer.valueOf(shi) * 60 * 60;
						int fen2= Integer.valueOf(fen) * 60;
						int miao2 = Integer.valueOf(miao);
						int deadlineSeconds= shi2 + fen2 + miao2;
						// If the first ten characters (the date) differ, the deadline counts as
						// the next day; now 23:50:00 gives 85800 and deadline 00:20:00 gives
						// 1200+86400=87600, which is 1800 seconds left.
						if(!deadlineTime.substring(0,10).equals(nowTime.substring(0,10)))deadlineSeconds+=24*60*60;//截止时间在第二天
						Log.i("URL",deadlineSeconds+"");
						//时间1
						Calendar c =Calendar.getInstance();
						c.setTimeInMillis(new Date().getTime());
					        SimpleDateFormat dateFormat=new SimpleDateFormat("HH:mm:ss");
					        String localTime=dateFormat.format(c.getTime());
					        Log.i("URL", localTime+"");
					     String shi3 = localTime.substring(0,2);
					     String fen3 = localTime.substring(3,5);
					     String miao3 = localTime.substring(6,8);
					     int shi4= Integer.valueOf(shi3) * 60 * 60;
						 int fen4= Integer.valueOf(fen3) * 60;
						 int miao4 = Integer.valueOf(miao3);
						 int localSeconds= shi4 + fen4 + miao4;
						 Log.i("URL",localSeconds+"");
					    // Uses only the two server times; with now 10:00:00 and deadline 10:30:15
					    // this is 1815.
					    int remainingSeconds=deadlineSeconds-nowSeconds;
					    Log.i("URL",remainingSeconds+"");
					    // 1815 seconds splits into 30 minutes shown now and 15 seconds for the
					    // first timer; when that timer ends, minutesLeft becomes 29 and a
					    // 60-second timer starts.
					    minutesLeft=remainingSeconds/60;
					    Log.i("URL",minutesLeft+"");
						minutesText.setText(String.valueOf(minutesLeft));
						
						secondsLeft=remainingSeconds%60;
						Log.i("URL",secondsLeft+"");
						// Only this part-minute timer is created here; later minutes come from
						// MyCount.onFinish.
						secondCountdown = new MyCount(secondsLeft*1000, 1000);
						secondCountdown.start();
						
					}else{
						countdownText.setText("0");
						minutesText.setText("0");
						final AlertDialog dlg = new AlertDialog.Builder(Success_piao.this).create();
						dlg.show();
						Window window = dlg.getWindow();
						window.setContentView(R.layout.two_btn_dialog2);
						Button cancel = (Button) window.findViewById(R.id.dialog_button_cancel);
						cancel.setVisibility(View.GONE);
						TextView tishi = (TextView) window.findViewById(R.id.message_detail);
						TextView cishu = (TextView) window.findViewById(R.id.message_num);
						TextView zhu= (TextView) window.findViewById(R.id.message_zhu);
						tishi.setText("很遗憾，由于您未在30分钟有效期内填写有效个人信息，您已失去本次领票资格。");
						cishu.setVisibility(View.GONE);
						zhu.setVisibility(View.GONE);
						Button ok = (Button) window.findViewById(R.id.dialog_button_ok);
						ok.setText("我知道了");
						ok.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								Intent intent=new Intent(Success_piao.this,TabHome.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
								startActivity(intent);
								dlg.cancel();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * One timer class serves both the part-minute and each full minute: onTick shows the seconds,
	 * and onFinish moves to the next minute or ends the countdown.
	 */
	class MyCount extends CountDownTimer {
		 public MyCount(long millisInFuture, long countDownInterval) {
		 super(millisInFuture, countDownInterval);
		 }
		 public void onFinish() {
			 // Lowered before any checks, so the checks below see the minute now beginning; -1
			 // means the last minute has run out.
			 minutesLeft=minutesLeft-1;
			  if(secondCountdown!=null){
				  secondCountdown.cancel();
				}
					// Displays 0 rather than -1 when time is up.
					if(minutesLeft==-1){
						minutesText.setText("0");
					}else{
					  minutesText.setText(String.valueOf(minutesLeft));
					}
					// Shows the 5-minute warning once, when the count reaches 4 and the ticking 60
					// seconds make up the fifth minute.
					if(minutesLeft==4){
						final AlertDialog dlg = new AlertDialog.Builder(Success_piao.this).create();
						dlg.show();
						Window window = dlg.getWindow();
						window.setContentView(R.layout.two_btn_dialog2);
						Button cancel = (Button) window.findViewById(R.id.dialog_button_cancel);
						cancel.setVisibility(View.GONE);
						TextView tishi = (TextView) window.findViewById(R.id.message_detail);
						TextView cishu = (TextView) window.findViewById(R.id.message_num);
						TextView zhu= (TextView) window.findViewById(R.id.message_zhu);
						tishi.setText("您还有5分钟时间提交有效个人信息，请您抓紧时间！");
						cishu.setVisibility(View.GONE);
						zhu.setVisibility(View.GONE);
						Button ok = (Button) window.findViewById(R.id.dialog_button_ok);
						ok.setText("我知道了");
						ok.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								dlg.cancel();
							}
						});
					}
					// At -1 no new timer starts, so the countdown stops here and the expiry dialog
					// is shown.
					if(minutesLeft==-1){
						if(minuteCountdown!=null){
							minuteCountdown.cancel();
						}
						countdownText.setText("0");
						minutesText.setText("0");
						final AlertDialog dlg = new AlertDialog.Builder(Success_piao.this).create();
						dlg.show();
						Window window = dlg.getWindow();
						window.setContentView(R.layout.two_btn_dialog2);
						Button cancel = (Button) window.findViewById(R.id.dialog_button_cancel);
						cancel.setVisibility(View.GONE);
						TextView tishi = (TextView) window.findViewById(R.id.message_detail);
						TextView cishu = (TextView) window.findViewById(R.id.message_num);
						TextView zhu= (TextView) window.findViewById(R.id.message_zhu);
						tishi.setText("很遗憾，由于您未在30分钟有效期内填写有效个人信息，您已失去本次领票资格。");
						cishu.setVisibility(View.GONE);
						zhu.setVisibility(View.GONE);
						Button ok = (Button) window.findViewById(R.id.dialog_button_ok);
						ok.setText("我知道了");
						ok.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								dlg.cancel();
							}
						});
					}else{
						// Restarts the chain for the next minute; each finish repeats this until
						// minutesLeft reaches -1.
						minuteCountdown = new MyCount(60*1000, 1000);
						minuteCountdown.start();
					}
		}

		@Override
		 public void onTick(long millisUntilFinished) {
			// Integer division shows whole seconds left within the current minute or part-minute.
			countdownText.setText(millisUntilFinished / 1000 + "");
		}
	}
}
