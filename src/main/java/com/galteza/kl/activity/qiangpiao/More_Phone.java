/*
 * Provides a dialog that lists the phone numbers a user can switch to for the ticket activity.
 * When created, it requests the list for uid from get-phone-list and fills the list, but only when
 * both "success" and "open" are "true". Picking a number other than the one stored in the "phone"
 * SharedPreferences sends a signed change-phone request. On success it stores the new number,
 * restarts TabHome with tag "piao" and dismisses. The footer row opens Checking, and the title
 * back button simply dismisses.
 */
package com.galteza.kl.activity.qiangpiao;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.galteza.kl.activity.TabHome;
import com.galteza.kl.activity.mydate.AllAsyncTask;
import com.galteza.kl.activity.mydate.AllAsyncTask.callBackJson;
import com.galteza.kl.tools.Constant;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class More_Phone extends Dialog {
	private Context context;
	private ListView phonelist;
	/**
	 * Backs the adapter and is only appended to, by the get-phone-list callback.
	 */
	List<String> list=new ArrayList<String>();
	private PhoneListAdapter phoneListAdapter;
	private TextView top_title;
	private Button top_back;
	private AllAsyncTask asyncTask;
	private String uid;
	private TextView addphone;
	/**
	 * Leaves uid null, and string concatenation then sends the literal "null" as the uid in every
	 * request.
	 */
	public More_Phone(Context context) { 
		super(context);
		this.context = context;
	}

	public More_Phone(Context context, int theme,String uid) {
		super(context, theme);
		this.context = context;
		this.uid=uid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_phone);
		phonelist = (ListView) findViewById(R.id.phone_list);
		top_back = (Button) findViewById(R.id.top_back);
		top_title = (TextView) findViewById(R.id.top_title);
		// Inflated with no parent; this footer row is the one that opens Checking at the end of
		// onCreate.
		View view=LayoutInflater.from(context).inflate(R.layout.foot,null);

		// The footer is added before setAdapter, which older ListView versions require.
		phonelist.addFooterView(view);
		top_title.setText("可切换的手机号");
		phoneListAdapter = new PhoneListAdapter(context, list);
		phoneListAdapter.notifyDataSetChanged();

		// The sign is the MD5 of "uid=" plus the uid, a "|" and the signing key, computed with md5
		// below.
		String path=Constant.URL.HOST1+"railway/get-phone-list"+"?uid="+uid+"&sign="+md5("uid="+uid+"|"+"YOUR_SIGN_KEY");
		Log.i("URL", path+"");
		asyncTask=new AllAsyncTask();
		asyncTask.execute(new String[]{path});
		asyncTask.setBackJson(new callBackJson() {
			@Override
			public void callBackJson(String result) {
				try {
					JSONObject jsonObject =new JSONObject(result);
					if(jsonObject.getString("success").equals("true")){
						// When "open" is not "true", a toast is shown and no adapter is ever set.
						if(jsonObject.getString("open").equals("true")){
							JSONArray jsonArray =jsonObject.getJSONArray("data");
							for(int i=0;i<jsonArray.length();i++){
								list.add(jsonArray.getJSONObject(i).getString("phone"));
							}
							phoneListAdapter.notifyDataSetChanged();
							// The adapter is attached only once the data has arrived.
							phonelist.setAdapter(phoneListAdapter);
						}else{
							Toast.makeText(context, "活动尚未开启", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
				}
			}
		});

		phonelist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				SharedPreferences sharedPre = context.getSharedPreferences("phone", Context.MODE_PRIVATE);
				String phone = sharedPre.getString("phone", "");
				final String phonenum=(String) phoneListAdapter.getItem(arg2);
				// Choosing the number already stored just closes the dialog without a request.
				if(!phonenum.equals(phone)){
					// The signed text lists phone before uid, in a different order from the query.
					// For phone 123 and uid 42 it is "phone=123|uid=42|" followed by the key.
					String url=Constant.URL.HOST1+"railway/change-phone"+"?uid="+uid+"&phone="+phonenum+"&sign="+md5("phone="+phonenum+"|uid="+uid+"|"+"YOUR_SIGN_KEY");
					Log.i("URL", url+"");
					asyncTask=new AllAsyncTask();
					asyncTask.execute(new String[]{url});
					asyncTask.setBackJson(new callBackJson() {
						@Override
						public void callBackJson(String result) {
							try {
								JSONObject jsonObject =new JSONObject(result);
								// A non-"true" success value does nothing, and the dialog stays
								// open.
								if(jsonObject.getString("success").equals("true")){
									SharedPreferences sharedPreferences = context.getSharedPreferences("phone", Context.MODE_PRIVATE);
									Editor edit = sharedPreferences .edit();
									edit.putString("phone", phonenum);
									// commit writes synchronously, so the new number is stored
									// before TabHome is started.
									edit.commit();
									Log.i("TAG", phonenum+"==============================");
									Intent intent=new Intent(context,TabHome.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.putExtra("tag", "piao");
									context.startActivity(intent);
									Toast.makeText(context, "已切换手机号", Toast.LENGTH_SHORT).show();
									dismiss();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}else{
					dismiss();
				}
			}
		});

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(context,Checking.class);
				context.startActivity(intent);
				dismiss();
			}
		});

		top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();

			}
		});

	}
	/**
	 * Returns the lowercase hex MD5 of the UTF-8 bytes, always 32 characters. Each byte is masked
	 * with 0xFF to get 0–255, and values below 0x10 get a leading zero, so 0x0A becomes "0a", not
	 * "a". Both failures are wrapped as RuntimeException because Java platforms are required to
	 * support MD5 and UTF-8.
	 */
	protected String md5(String string) {
		byte[] hash;
		try {
			hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}

		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}
		return hex.toString();
	}
}
