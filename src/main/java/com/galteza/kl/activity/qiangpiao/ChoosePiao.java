/*
 * Lists two ticket routes from the server and passes the chosen route's tid and name to
 * Begin_qiangpiao. onCreate binds views and shows the phone that Checking saved, while onResume
 * re-sends the route request on every return and reattaches all listeners inside the reply
 * callback. Route entry 1 feeds piao1, tx1 and pic_piao1; entry 0 feeds piao2, tx2 and pic_piao2.
 * The click handler uses the same crossed mapping. When "success" is not "true", "is_win" decides
 * between opening Success_piao and Last.
 */
package com.galteza.kl.activity.qiangpiao;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.galteza.kl.activity.mydate.AllAsyncTask;
import com.galteza.kl.tools.BaseActivity;
import com.galteza.kl.tools.Constant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抢票 –>选择抢票名称
 */
public class ChoosePiao extends BaseActivity{
	/**接口签名密钥**/
	private static final String KEY = "YOUR_SIGN_KEY";
	/**购票信息**/
	private TextView zhong_info;
	/**票图片**/
	private ImageView pic_piao1,pic_piao2;
	/**选择按钮**/
	private CheckBox piao1,piao2;
	/**票名称选择**/
	private TextView  tx1,tx2;
	/**网络连接**/
	private AllAsyncTask asyncTask;
	/**保留手机号**/
	private TextView top_phone;
	/**全部完成**/
	private Button done;
	/**
	 * Rebuilt in onResume before the request, so it is set by the time the reply callback loads
	 * icons.
	 */
	DisplayImageOptions options;
	/**
	 * 当前Activity实例，在onCreate()中赋值
	 */
	public static ChoosePiao instance = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.success4_qiangpiao);
		init();
		// Bound here rather than in init, after init has run.
		top_phone=(TextView)this.findViewById(R.id.top_phone);
		//获取存储本地的手机号
		SharedPreferences pref = getSharedPreferences("phone", MODE_PRIVATE);
		String phone = pref.getString("phone", "");
		top_phone.setText(phone);
		instance = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// One stub drawable serves for loading, an empty URI and failure alike; RGB_565 drops
		// alpha and uses two bytes per pixel.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.bengbu_chepiao_m)
				.showImageForEmptyUri(R.drawable.bengbu_chepiao_m)
				.showImageOnFail(R.drawable.bengbu_chepiao_m)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		//获取抢票路线
		String path = Constant.URL.HOST1 + "railway/getline" + "?uid="
				+ getUid() + "&sign=" + md5("uid=" + getUid() + "|" +KEY);
		Log.i("URL", path + "");
		asyncTask = new AllAsyncTask();
		asyncTask.execute(path);
		asyncTask.setBackJson(new AllAsyncTask.callBackJson() {
			@Override
			public void callBackJson(String data) {
				try {
					JSONObject json=new JSONObject(data);
					if(json.getString("success").equals("true")){
						if(json.getString("open").equals("true")){
							// The code reads indices 0 and 1, so fewer than two routes throws
							// JSONException, which the outer catch only logs.
							final JSONArray jsonArray = json.getJSONArray("data");
							imageLoader.displayImage(jsonArray.getJSONObject(0).getString("icon"), pic_piao2, options);
							imageLoader.displayImage(jsonArray.getJSONObject(1).getString("icon"), pic_piao1, options);
							
							tx1.setText("选择路线："+jsonArray.getJSONObject(1).getString("name"));
							tx2.setText("选择路线："+jsonArray.getJSONObject(0).getString("name"));
							// The two checkboxes act as a radio pair: checking one unchecks the
							// other, which fires the other's listener and greys its label.
							piao1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {      
									@Override
									public void onCheckedChanged(CompoundButton buttonView,  
									            boolean isChecked) {   
											if (isChecked) {  
												tx1.setTextColor(getResources().getColor(R.color.red));
												tx2.setTextColor(getResources().getColor(R.color.huise));
												piao2.setChecked(false);
											} else {  
												tx1.setTextColor(getResources().getColor(R.color.huise));
											}  		
									}  
							});  	
							piao2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {      
									@Override
									public void onCheckedChanged(CompoundButton buttonView,  
									            boolean isChecked) {   
											if (isChecked) {  
												tx2.setTextColor(getResources().getColor(R.color.red));
												tx1.setTextColor(getResources().getColor(R.color.huise));
												piao1.setChecked(false);
											} else {  
												tx2.setTextColor(getResources().getColor(R.color.huise));
											}  		
									}  
							});  	
							zhong_info.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									//判断是哪个车次信息
									if(piao1.isChecked()){
										try {
											Intent intent=new Intent(ChoosePiao.this,Begin_qiangpiao.class);
											intent.putExtra("tid",jsonArray.getJSONObject(1).getString("tid"));
											intent.putExtra("name",jsonArray.getJSONObject(1).getString("name"));
											startActivity(intent);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									if(piao2.isChecked()){
										try {
											Intent intent=new Intent(ChoosePiao.this,Begin_qiangpiao.class);
											intent.putExtra("tid", jsonArray.getJSONObject(0).getString("tid"));
											intent.putExtra("name", jsonArray.getJSONObject(0).getString("name"));
											startActivity(intent);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									// Runs only when neither box is checked, prompting the user to
									// pick a ticket.
									if(!piao1.isChecked() & !piao2.isChecked()){
										Toast.makeText(ChoosePiao.this, "请选择火车票", Toast.LENGTH_SHORT).show();
									}
								}
							});
							//全部完成
							done.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									More_Phone Phonedialog = new More_Phone(ChoosePiao.this,R.style.dialog,getUid());
						               Phonedialog.setCanceledOnTouchOutside(true);
						               Phonedialog.show();
								}
							});
						}else {
							Toast.makeText(ChoosePiao.this, "活动尚未开启", Toast.LENGTH_SHORT).show();
						}
					}else {
						// A non-success reply is routed by "is_win": "1" opens Success_piao,
						// anything else opens Last.
						if(json.getString("is_win").equals("1")){
							startActivity(Success_piao.class);
						}else {
							startActivity(Last.class);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
	  });
	}
	/**
	 * Binds every view the reply callback uses except top_phone, which onCreate binds separately.
	 */
	private void init() {
		zhong_info=(TextView)this.findViewById(R.id.zhong_info);
		pic_piao1=(ImageView)this.findViewById(R.id.pic_piao1);
		pic_piao2=(ImageView)this.findViewById(R.id.pic_piao2);
		piao1=(CheckBox) this.findViewById(R.id.piao1);
		piao2=(CheckBox) this.findViewById(R.id.piao2);
		tx1=(TextView)this.findViewById(R.id.tx1);
		tx2=(TextView)this.findViewById(R.id.tx2);
		done=(Button) this.findViewById(R.id.done);
	}
}
