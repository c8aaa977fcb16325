/*
 * A ticket-draw screen fetches how many draws the user has left and whether they may still name a
 * referrer, then lets them spend draws, open the referrer screen or share a link. Every server
 * call goes through AllAsyncTask with a URL signed by md5 over "tid=…|uid=…|" plus a fixed suffix,
 * and answers arrive in callBackJson on the activity. The num field is the state these handlers
 * share: the initial query sets it, the Referee callback raises it, and each successful draw
 * lowers it. A draw first shows a progress dialog for one second through MainFrameTask, and only
 * then sends the vote request.
 */
package com.galteza.kl.activity.qiangpiao;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.job_search_scd.R;
import com.galteza.kl.activity.TabHome;
import com.galteza.kl.activity.message.WebViews;
import com.galteza.kl.activity.mydate.AllAsyncTask;
import com.galteza.kl.activity.mydate.AllAsyncTask.callBackJson;
import com.galteza.kl.activity.qiangpiao.Referee.add;
import com.galteza.kl.tools.BaseActivity;
import com.galteza.kl.tools.Constant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * init and proDialog must run before any listener or dialog.show call in onCreate, because they
 * fill the view and dialog fields those calls use.
 */
public class Begin_qiangpiao extends BaseActivity {
	private TextView tx2,tx4;
	private Button top_back,done;
	private TextView top_phone,role_web,reselection,vote,zhong_info,referee;
	private String tid,name;
	/**
	 * Remaining draw chances shown in tx4; the vote button refuses to start a draw while it is
	 * zero.
	 */
	private int num;
	private AllAsyncTask asyncTask;
	ProgressDialog dialog;
	/**
	 * Static pointer to the live screen, set in onCreate and cleared in onDestroy only if it still
	 * points to this one.
	 */
	public static Begin_qiangpiao instance = null;
	private MainFrameTask mMainFrameTask = null;
	private CustomProgressDialog progressDialog = null;
	
	@Override
	@SuppressLint("NewApi") protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.success3_qiangpiao);
		init();
		proDialog();
		role_web.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent=new Intent(Begin_qiangpiao.this, WebViews.class);
				intent.putExtra("title", "活动规则");
				intent.putExtra("url", "http://m.railway.jobapp.example/guize.html");
				startActivity(intent);
			}
		});
		top_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Begin_qiangpiao.this,
						TabHome.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		top_phone = (TextView) findViewById(R.id.top_phone);
		SharedPreferences sharedPreferences = getSharedPreferences("phone", MODE_PRIVATE);  
		String phone = sharedPreferences.getString("phone", "");//获取phone
		top_phone.setText(phone);
		
		ShareSDK.initSDK(this);
		
		//保存当前界面状态
		instance=this;
		// getExtras() and the "tid" extra must both be present, or the tid.equals call below
		// throws.
		tid=getIntent().getExtras().getString("tid");
		
		name=getIntent().getExtras().getString("name");
		if(tid.equals("100101")){
			tx2.setText(name);
		}else{
			tx2.setText(name);
		}
		// When the Referee callback fires, one chance is added and both buttons switch drawables.
		// For example, num 0 becomes 1, tx4 shows "1" and vote uses the red style again.
		Referee r=new Referee();
		r.setAddback(new add() {
			@Override
			public void addnum() {
				num++;
				tx4.setText(String.valueOf(num));
				referee.setBackground(getResources().getDrawable(R.drawable.yuanjiao));
				vote.setBackground(getResources().getDrawable(R.drawable.btn_search_redtype));
			}
		});
		// The spinner is shown before the request and dismissed in the callback, so the user
		// cannot act until the chance count has loaded.
		dialog.show();
		// The sign covers tid and uid in that fixed order with a trailing secret suffix, so the
		// parameter order in the md5 input must match what the server expects.
		String url = Constant.URL.HOST1+"railway/gotovote"+"?uid="+getUid()+"&tid="+tid+"&"+"sign="+md5("tid="+tid+"|uid="+getUid()+"|SIGN_KEY_PLACEHOLDER");
		Log.i("URL", url+"");
		asyncTask=new AllAsyncTask(dialog);
		asyncTask.execute(url);
		asyncTask.setBackJson(new callBackJson() {
			@Override
			public void callBackJson(String str) {
				try {
					JSONObject all =new JSONObject(str);
					if(dialog.isShowing())dialog.dismiss();
					if(all.getString("success").equals("true")){
						if(all.getString("open").equals("true")){
							JSONObject data=all.getJSONObject("data");
							// data.num arrives as a string and is parsed here; only a
							// JSONException is caught.
							num=Integer.valueOf(data.getString("num"));
							// With zero chances left, vote gets the yuanjiao drawable to look
							// disabled, and the click handler refuses the draw.
							if(num==0){
								vote.setBackground(getResources().getDrawable(R.drawable.yuanjiao));
							}
							tx4.setText(data.getString("num"));
							if(data.getString("is_tuiguang").equals("false")){
								referee.setBackground(getResources().getDrawable(R.drawable.yuanjiao));
							}
						}else{
							Toast.makeText(Begin_qiangpiao.this, "活动尚未开启", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		// Runs the gotovote query again instead of relying on the cached state, so the referrer
		// check uses the server's current is_tuiguang flag.
		referee.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String url = Constant.URL.HOST1+"railway/gotovote"+"?uid="+getUid()+"&tid="+tid+"&"+"sign="+md5("tid="+tid+"|uid="+getUid()+"|SIGN_KEY_PLACEHOLDER");
				Log.i("URL", url+"");
				asyncTask=new AllAsyncTask();
				asyncTask.execute(url);
				asyncTask.setBackJson(new callBackJson() {
					@Override
					public void callBackJson(String str) {
						try {
							JSONObject all=new JSONObject(str);
							if(all.getString("success").equals("true")){
								if(all.getString("open").equals("true")){
									JSONObject data=all.getJSONObject("data");
									if(data.getString("is_tuiguang").equals("true")){
										startActivity(Referee.class);
									}else{
										Toast.makeText(Begin_qiangpiao.this, "您已经推荐过推荐人", Toast.LENGTH_SHORT).show();
									}
								}else{
									Toast.makeText(Begin_qiangpiao.this, "活动尚未开启", Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
		vote.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// No request is sent when no chances remain; otherwise the draw goes through
				// MainFrameTask's one-second spinner first.
				if(num==0){
					Toast.makeText(Begin_qiangpiao.this, "当前抢票机会已经用完。", Toast.LENGTH_SHORT).show();
				}else{
					mMainFrameTask = new MainFrameTask(Begin_qiangpiao.this);
					mMainFrameTask.execute();
				}
			}
		});
		zhong_info.setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {
				String imageUrl = "http://static.jobapp.example/huijia/images/2.jpg";//分享的图片地址
				String neirong="难道人品已经被我败光了吗？快来帮我把火车票抽回去";//需要分享的内容。
				shareInit(imageUrl, neirong);
			}
		});
		
		reselection.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		done.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				More_Phone Phonedialog=new More_Phone(Begin_qiangpiao.this, R.style.dialog,getUid() );
				Phonedialog.setCanceledOnTouchOutside(true);
				Phonedialog.show();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// The identity check keeps a newer instance of this screen from being cleared if an older
		// one is destroyed later.
		if(instance==this)instance=null;
		stopProgressDialog();
		// Cancelling also triggers onCancelled, which calls stopProgressDialog again; that is
		// harmless because the field is already null.
		if (mMainFrameTask != null && !mMainFrameTask.isCancelled()) {
			mMainFrameTask.cancel(true);
		}
		super.onDestroy();
	}

	private void startProgressDialog(){
		// The dialog is created lazily and set to null on stop, so each draw builds a fresh one.
		if(progressDialog==null){
			progressDialog=CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("玩命抢票中...");
		}		
		progressDialog.show();
	}
	
	private void stopProgressDialog(){
		if(progressDialog!=null){
			progressDialog.dismiss();
			progressDialog=null;
		}		
	}

	private void init(){
		role_web =(TextView) findViewById(R.id.role_web);
		tx2=(TextView) findViewById(R.id.tx2);
		
		top_back=(Button) findViewById(R.id.top_back);
		
		reselection=(TextView) findViewById(R.id.reselection);
		done=(Button) findViewById(R.id.done);
		
		vote=(TextView) findViewById(R.id.vote);
		tx4=(TextView) findViewById(R.id.tx4);
		referee=(TextView) findViewById(R.id.referee);
		
		zhong_info=(TextView) findViewById(R.id.zhong_info);
	}

	/**
	 * Builds one share sheet in which the title link, page URL and site URL all point to the same
	 * download page, and that link is also appended to the text after two spaces.
	 */
	public void shareInit(String imageUrl,String neirong){
		OnekeyShare oks = new OnekeyShare();
		
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.icon_main, "求职助手");
		// address是接收人地址
		oks.setAddress("");
		// title标题
		oks.setTitle("求职助手");
		
		String download = "http://m.jobapp.example/happy.html";
		// titleUrl是标题的网络链接
		oks.setTitleUrl(download);
		// text是分享文本
		oks.setText(neirong+"  "+download);
		// 分享网络图片
		oks.setImageUrl(imageUrl);
		oks.setUrl(download);
		// comment是我对这条分享的评论
		oks.setComment("人人分享需要的评论");
		// site是分享此内容的网站名称
		oks.setSite("qq空间分享的网站名称");
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(download);
		// 启动分享GUI
		oks.setSilent(false);
		// With silent mode off, the platform chooser is shown instead of posting directly.
		oks.show(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens TabHome with CLEAR_TOP. Because false is returned, the event is not consumed
		// and the default back handling still runs after that.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(Begin_qiangpiao.this,
					TabHome.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			
	}
		return false;
	}
	/**
	 * 进度条
	 */
	public void proDialog(){
		dialog= new ProgressDialog(this);
		dialog.setMessage("正在查询……");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Touches outside are ignored so the query spinner stays up until the callback dismisses
		// it.
		dialog.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * Spinner-then-request task. The Context passed in is later used as the owner of the lose
	 * dialog.
	 */
	public class MainFrameTask extends AsyncTask<Integer, String, Integer> {
		private Context mainFrame = null;

		public MainFrameTask(Context mainFrame) {
			this.mainFrame = mainFrame;
		}

		@Override
		protected void onCancelled() {//任务被取消
			stopProgressDialog();
			super.onCancelled();
		}

		@Override
		protected Integer doInBackground(Integer... params) {// 欲意执行的方法
			// 等待一秒，让进度框显示
			try {
				// The sleep only keeps the spinner visible for about a second; the return value is
				// null and onPostExecute never uses it.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPreExecute() {// 开始执行
			startProgressDialog();
		}

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		protected void onPostExecute(Integer result) {// 返回执行的结果 //从doInBackground返回的值传进此方法
			stopProgressDialog();
			// Sent to railway/vote rather than gotovote, signed the same way.
			String url = Constant.URL.HOST1+"railway/vote"+"?uid="+getUid()+"&tid="+tid+"&"+"sign="+md5("tid="+tid+"|uid="+getUid()+"|SIGN_KEY_PLACEHOLDER");
			Log.i("URL", url+"");
			asyncTask=new AllAsyncTask();
			asyncTask.execute(url);
			asyncTask.setBackJson(new callBackJson() {
				@Override
				public void callBackJson(String str) {
					try {
						JSONObject all = new JSONObject(str);
						// open is checked before success, so a closed event only shows a toast and
						// no chance is used.
						if(all.getString("open").equals("true")){//活动是否开启
							if(all.getString("success").equals("true")){//抽奖请求成功才用掉一次机会
								// A chance is used only when the server reports success. For
								// example, 3 left becomes 2, and tx4 shows "2".
								num--;
								tx4.setText(String.valueOf(num));
							}
							if(all.getString("success").equals("true")&&all.getString("is_win").equals("true")){
								Intent intent = new Intent(Begin_qiangpiao.this,
										Success_piao.class);
								// The route name passed to Success_piao depends only on tid:
								// "100101" gives one route, and every other tid gives the other.
								if(tid.equals("100101")){
									intent.putExtra("name", "北京-汉口");
								}else{
									intent.putExtra("name", "上海-蚌埠");
								}
								startActivity(intent);
							}else{//没有抽到中奖状态
								// Anything other than success plus is_win, including a failed
								// request, ends here in the lose dialog. show() runs before
								// setContentView, so the window exists when its content is
								// replaced.
								AlertDialog dlg = new AlertDialog.Builder(mainFrame).create();
								dlg.show();
								Window window = dlg.getWindow();
								window.setContentView(R.layout.two_btn_dialog2);
								Button cancel = (Button) window.findViewById(R.id.dialog_button_cancel);
								cancel.setText("我要再抽");
								Button ok = (Button) window.findViewById(R.id.dialog_button_ok);
								ok.setText("分享好友");
								TextView tishi = (TextView) window.findViewById(R.id.message_detail);
								TextView cishu = (TextView) window.findViewById(R.id.message_num);
								TextView zhu=(TextView) window.findViewById(R.id.message_zhu);
								tishi.setText("您差一点就抢到车票了");
								// The later GONE call is the one that takes effect, so the
								// remaining-count line stays hidden.
								cishu.setVisibility(View.VISIBLE);
								cishu.setText("您当天还有"+num+"次抽奖机会");
								cishu.setVisibility(View.GONE);
								zhu.setVisibility(View.GONE);
								// The vote button is greyed here as well as at load time, so it
								// reflects the last chance being used.
								if(num==0){
									vote.setBackground(getResources().getDrawable(R.drawable.yuanjiao));
								}
								// Sharing uses the same image and text as the zhong_info button
								// and then closes the dialog.
								ok.setOnClickListener(new OnClickListener() {
									public void onClick(View v) {
										String imageUrl = "http://static.jobapp.example/huijia/images/2.jpg";
										String neirong = "难道人品已经被我败光了吗？快来帮我把火车票抽回去";
										shareInit(imageUrl, neirong);
										dlg.cancel();
									}
								});
								// "我要再抽" only closes the dialog; the user has to press vote again,
								// which goes back through the zero check.
								cancel.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										dlg.cancel();
									}
								});
							}
						}else{
							Toast.makeText(Begin_qiangpiao.this, "活动尚未开启", Toast.LENGTH_SHORT).show();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

}
