/*
 * Job detail screen. onCreate builds a signed GET URL for the "job_id" extra and runs
 * AllAsyncTask. The callback fills the text views from the "data" object and gives the "pics" URLs
 * to a ViewPager adapter.
 */
package com.galteza.kl.activity.info;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.galteza.kl.activity.mydate.AllAsyncTask;
import com.galteza.kl.activity.mydate.AllAsyncTask.callBackJson;
import com.galteza.kl.adapter.CompanyImageBrowserAdapter;
import com.galteza.kl.tools.BaseActivity;
import com.galteza.kl.tools.Constant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 职位详情：job_id 对应职位的信息和公司图片
 */
public class PushJob extends BaseActivity {
	private TextView job_name, salary, company_name, city, address, tags, click_time, contents;
	private ViewPager company_pics;
	private Button top_back;
	private String job_id;
	private AllAsyncTask asyncTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_job);
		job_name = (TextView) findViewById(R.id.job_name);
		salary = (TextView) findViewById(R.id.salary);
		company_name = (TextView) findViewById(R.id.company_name);
		city = (TextView) findViewById(R.id.city);
		address = (TextView) findViewById(R.id.address);
		tags = (TextView) findViewById(R.id.tags);
		click_time = (TextView) findViewById(R.id.click_time);
		contents = (TextView) findViewById(R.id.contents);
		company_pics = (ViewPager) findViewById(R.id.company_pics);
		top_back = (Button) findViewById(R.id.top_back);
		top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Comes from the caller's "job_id" extra. It is used both in the query and in the sign.
		job_id = getIntent().getStringExtra("job_id");
		String uid = getUid();
		// job_id is appended straight after JOB_DETAIL, and uid and sign follow as & parameters.
		// The sign hashes jid, then uid, then the key, joined by "|".
		String path = Constant.URL.HOST1 + Constant.URL.JOB_DETAIL + job_id
				+ "&uid=" + uid + "&sign="
				+ md5("jid=" + job_id + "|uid=" + uid + "|" + "YOUR_SIGN_KEY");
		asyncTask = new AllAsyncTask();
		asyncTask.execute(new String[] { path });
		asyncTask.setBackJson(new callBackJson() {
			public void callBackJson(String json) {
				try {
					JSONObject jsonBean = new JSONObject(json);
					// Any value other than "true" shows the server's "info" text and leaves all
					// fields empty.
					if (!jsonBean.getString("success").equals("true")) {
						Toast.makeText(PushJob.this, jsonBean.getString("info"),
								Toast.LENGTH_SHORT).show();
						return;
					}
					JSONObject data = jsonBean.getJSONObject("data");
					job_name.setText(data.getString("job_name"));
					salary.setText(data.getString("salary_cn"));
					company_name.setText(data.getString("company_name"));
					city.setText(data.getString("city"));
					address.setText("地址：" + data.getString("address"));
					tags.setText(data.getString("tag_cn"));
					// Combines the view count with addtime, formatted by getStrTime.
					click_time.setText("浏览次数：" + data.getString("click") + "  "
							+ getStrTime(data.getString("addtime")));
					contents.setText(data.getString("contents"));
					// 公司图片
					ArrayList<String> imageUrls = new ArrayList<String>();
					// Fields are filled before the pictures. If "pics" is missing, the
					// JSONException is caught and the text stays set with no pager adapter.
					JSONArray pics = data.getJSONArray("pics");
					for (int i = 0; i < pics.length(); i++) {
						imageUrls.add(pics.getString(i));
					}
					company_pics.setAdapter(new CompanyImageBrowserAdapter(
							PushJob.this, imageUrls));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
