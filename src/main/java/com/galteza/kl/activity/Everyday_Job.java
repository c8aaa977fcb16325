/*
 * Shows a job list for the user's current city, either recommendations built from saved job
 * expectations or a hot-jobs list, under a header that summarizes those expectations. onCreate
 * opens three local SQLite files that turn ids into display names, reads the expectations from the
 * "self_job_role" preferences and, depending on the "getin_type" extra, starts either HOtJobesTask
 * or Good_TypeTask. Good_TypeTask fetches the user's profile, rewrites those preferences and the
 * header, then starts ScoreTypeTask. ScoreTypeTask replaces the shared list with up to 12 matches
 * and, when a sex is stored, starts ScoreType_Task_sex to top it up. Every task fills the single
 * list that backs the adapter, and does so from onPostExecute on the UI thread.
 */
package com.galteza.kl.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.galteza.kl.activity.info.PushJob;
import com.galteza.kl.adapter.Job_Showtype_Adapter;
import com.galteza.kl.db.CityModel;
import com.galteza.kl.db.DBCityManager;
import com.galteza.kl.db.DBNewJobManager;
import com.galteza.kl.db.DBOtherManager;
import com.galteza.kl.tools.BaseActivity;
import com.galteza.kl.tools.Constant;
import com.galteza.kl.tools.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 今日好工作
 */
public class Everyday_Job extends BaseActivity implements View.OnClickListener {
	TextView wage, top_title, district, welfare, intention_jobs, jobs;
	private Button hot_job, push_betterjob;
	Button change_detail;
	/**
	 * Expectation filters loaded from the "self_job_role" preferences. ScoreTypeTask and
	 * ScoreType_Task_sex copy them into both the request URL and the signed string, so they must
	 * be loaded before either task runs.
	 */
	String parent_id_hotjob, wages, districts, welfares, intention_jobss,intention_jobs_parent,year,
			district_parent, education, sex,month;
	/**
	 * Rows shown by more_jobs; each map holds job_id, job_name, company_name, click, salary_cn,
	 * addtime, tag_cn and city as strings. Every task writes into this one list, so clearing it
	 * and calling notifyDataSetChanged is how the screen is reset.
	 */
	List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();
	Job_Showtype_Adapter adapter;
	private ImageView thirdDiamond;
	ListView more_jobs;
	LinearLayout role_detail;
	private Button back;
	/**
	 * Filled by getUid in onCreate and sent, and signed, with every request, so it must be set
	 * before any task starts.
	 */
	private String uid = "";
	private LinearLayout selectBar;
	LinearLayout job_role;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_everyday_job);
		init();
		// For each database, the manager's openDateBase and closeDatabase run first, and then the
		// file under its DB_PATH is opened directly. The handles kept in the fields are the ones
		// the lookup helpers query.
		DBNewJobManager dbNewJobManager = new DBNewJobManager(this);
		dbNewJobManager.openDateBase();
		dbNewJobManager.closeDatabase();
		database = SQLiteDatabase.openOrCreateDatabase(DBNewJobManager.DB_PATH
				+ "/" + "new_job.db", null);

		DBOtherManager dbOtherManager = new DBOtherManager(this);
		dbOtherManager.openDateBase();
		dbOtherManager.closeDatabase();
		database_job = SQLiteDatabase.openOrCreateDatabase(DBOtherManager.DB_PATH
				+ "/" + "other_detail.db", null);

		DBCityManager dbCityManager = new DBCityManager(this);
		dbCityManager.openDateBase();
		dbCityManager.closeDatabase();
		database_city = SQLiteDatabase.openOrCreateDatabase(DBCityManager.DB_PATH
				+ "/" + "cityes.db", null);

		uid = getUid();
		adapter = new Job_Showtype_Adapter(Everyday_Job.this,
				R.layout.company_item, lists);
		more_jobs.setAdapter(adapter);
		// position indexes lists directly, so the list and the adapter must stay in step; the
		// row's job_id is passed to PushJob.
		more_jobs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
				Intent intent = new Intent();
				intent.setClass(Everyday_Job.this, PushJob.class);
				intent.putExtra("job_id", "" + lists.get(position).get("job_id"));
				intent.putExtra("from", "");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		top_title.setText("今日好工作");

		// Sets first to "1" in "first_custom-tailor" every time this screen is created.
		SharedPreferences sharede = getSharedPreferences(
				"first_custom-tailor", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editore = sharede.edit();// 获取编辑器
		editore.putString("first", "1");
		editore.commit();// 提交修改

		/* 获得一个SharedPreferences对象 */
		SharedPreferences sharedPreferences = this.getSharedPreferences(
				"self_job_role", Activity.MODE_PRIVATE);
		// These saved values may be stale; Good_TypeTask later overwrites them from the server
		// profile.
		wages = sharedPreferences.getString("wage", "");
		parent_id_hotjob = sharedPreferences.getString("parent_id_hotjob", "");
		intention_jobss = sharedPreferences.getString("intention_jobs", "");
		intention_jobs_parent = sharedPreferences.getString("intention_jobs_parent","");
		districts = sharedPreferences.getString("district_id", "");
		district_parent = sharedPreferences.getString("district_parent", "");
		welfares = sharedPreferences.getString("welfare", "");
		// A welfare value stored as the text "null" is treated as no welfare filter.
		if (welfares.equals("null") || welfares == null)
			welfares = "";
		// This local year shadows the field of the same name, so the field year is only assigned
		// in Good_TypeTask.
		String year = sharedPreferences.getString("year","");
		month = sharedPreferences.getString("month","");
		sex = sharedPreferences.getString("sex", "");
		education = sharedPreferences.getString("education", "");

		if (sharedPreferences.getString("wage_cn", "").equals("不限"))
			wage.setText("月薪不限");
		else
			wage.setText(sharedPreferences.getString("wage_cn", ""));
		intention_jobs.setText(sharedPreferences.getString("intention_jobs_cn", ""));

		// An empty year means no expectations have been saved yet: the detail row is hidden, a
		// prompt replaces the job text, and the button is relabelled to invite creating them.
		if(year.equals("")){//说明未设置个人求职期望
			role_detail.setVisibility(View.GONE);
			intention_jobs.setText("\n\t\t您还未设置个人期望，如果对推送结果不满意请快去点击“更改期望”来设置期望条件吧。\n");
			jobs.setText("");
			change_detail.setText("创建期望");
		}
		district.setText(sharedPreferences.getString("district", ""));

		// The third separator image is hidden when there is no welfare text to follow it.
		if (sharedPreferences.getString("welfare_cn", "").equals(""))
			thirdDiamond.setVisibility(View.GONE);
		if (sharedPreferences.getString("welfare_cn", "").equals("不限"))
			welfare.setText("福利不限");
		else
			welfare.setText(sharedPreferences.getString("welfare_cn", ""));
		hot_job.setOnClickListener(this);
		push_betterjob.setOnClickListener(this);
		change_detail.setOnClickListener(this);
		back.setOnClickListener(this);
		//为了判断什么进入
		if (getIntent().getStringExtra("getin_type") != null) {
			if (getIntent().getStringExtra("getin_type").equals("1")) {
				selectBar.setVisibility(View.GONE);
				top_title.setText("为我优选");
			}
			if (getIntent().getStringExtra("getin_type").equals("2")) {
				selectBar.setVisibility(View.GONE);
				top_title.setText("热门推荐");
				new HOtJobesTask().execute();
				// This only redraws the current content; the task refreshes the list again once
				// its response arrives.
				adapter.notifyDataSetChanged();
				push_betterjob.setBackgroundResource(R.drawable.main_bg2);
				job_role.setVisibility(View.GONE);
				hot_job.setBackgroundResource(R.drawable.nav_top2);

			} else {
				new Good_TypeTask().execute();
			}
		} else {
			new Good_TypeTask().execute();
		}


	}

	public void init() {
		wage = (TextView) findViewById(R.id.wage);
		top_title = (TextView) findViewById(R.id.top_title);
		district = (TextView) findViewById(R.id.district);
		welfare = (TextView) findViewById(R.id.welfare);
		thirdDiamond = (ImageView) findViewById(R.id.img_third_diamond);
		intention_jobs = (TextView) findViewById(R.id.intention_jobs);
		jobs = (TextView) findViewById(R.id.jobs);
		change_detail = (Button) findViewById(R.id.change_detail);
		more_jobs = (ListView) findViewById(R.id.more_jobs);
		role_detail = (LinearLayout) findViewById(R.id.role_detail);
		job_role = (LinearLayout) findViewById(R.id.job_role);
		back = (Button) findViewById(R.id.top_back);
		selectBar = (LinearLayout) findViewById(R.id.ll_select_bar);
		push_betterjob = (Button) findViewById(R.id.push_betterjob);
		hot_job = (Button) findViewById(R.id.hot_job);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.push_betterjob:// 为我优选
			// Uses the filters already held in the fields and does not fetch the profile again.
			new ScoreTypeTask().execute();
			push_betterjob.setBackgroundResource(R.drawable.nav_top2);
			hot_job.setBackgroundResource(R.drawable.main_bg2);
			job_role.setVisibility(View.VISIBLE);
			break;
		case R.id.hot_job:// 热门职位
			// The old rows disappear at once. If the hot-jobs request returns nothing,
			// HOtJobesTask leaves the list untouched, so it stays empty.
			lists.clear();
			job_role.setVisibility(View.GONE);
			new HOtJobesTask().execute();
			adapter.notifyDataSetChanged();
			push_betterjob.setBackgroundResource(R.drawable.main_bg2);
			hot_job.setBackgroundResource(R.drawable.nav_top2);
			break;
		case R.id.change_detail: {// 更改期望
			Intent intent = new Intent(this, StartedBy.class);
			// getin_type "1" is passed on only when this screen was itself opened with it.
			if (getIntent().getStringExtra("getin_type") != null) {
				if (getIntent().getStringExtra("getin_type").equals("1"))
					intent.putExtra("getin_type", "1");
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
			break;
		case R.id.top_back:
			finish();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity, and super still receives the event afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	// 获取经验数据
	public String getExperienceData(String id) {
		// Returns foodname for the given foodid from other_detail.db. If several rows match, the
		// loop keeps the last one; if none match, it returns "". It resolves wage, education and
		// each welfare tag id to display text.
		String data = "";
		Cursor cursor = database_job.rawQuery(
				"SELECT * FROM food WHERE foodid=? ORDER BY foodid asc",
				new String[] { String.valueOf(id) });
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			data = cursor.getString(cursor.getColumnIndex("foodname"));
		}
		cursor.close();
		return data;
	}

	// 获取父职位名字
	public String getJob_ParentData(String id) {
		// Same lookup as getExperienceData, but returns the parent column of the last matching
		// row, or "" if none matches.
		String data = "";
		Cursor cursor = database_job.rawQuery(
				"SELECT * FROM food WHERE foodid=? ORDER BY foodid asc",
				new String[] { String.valueOf(id) });
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			data = cursor.getString(cursor.getColumnIndex("parent"));
		}
		cursor.close();
		return data;
	}

	/**
	 * Opened in onCreate; the lookup helpers and Good_TypeTask assume these are already set.
	 */
	private SQLiteDatabase database_job = null;
	private SQLiteDatabase database_city = null;
	private SQLiteDatabase database = null;

	// 获取城市数据
	private ArrayList<CityModel> getCityNames(String CityNum) {
		// Maps province_city rows with this id to name, parentid and id. Callers take get(0), so
		// an unknown id throws IndexOutOfBoundsException; inside Good_TypeTask that exception
		// lands in its catch.
		ArrayList<CityModel> mArrayCityNames = new ArrayList<CityModel>();
		Cursor cursor = database_city
				.rawQuery(
						"SELECT * FROM province_city WHERE province_city.id=?",
						new String[] { String.valueOf(CityNum) });
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			CityModel cityModel = new CityModel();
			cityModel.setCityName(cursor.getString(cursor
					.getColumnIndex("name")));
			cityModel.setCItyProNum(cursor.getString(cursor
					.getColumnIndex("parentid")));
			cityModel.setCityNum(cursor.getString(cursor.getColumnIndex("id")));
			mArrayCityNames.add(cityModel);
		}
		cursor.close();
		return mArrayCityNames;
	}

	// 获取期望职位数据
	private ArrayList<CityModel> getJobTypeNames(String JobsNum) {
		ArrayList<CityModel> mArrayJobTypeNames = new ArrayList<CityModel>();
		// Looks up new_jobs by id, skips rows named '全部' and orders by sort_id; the parentid value
		// is stored through setNameSort.
		Cursor cursor = database
				.rawQuery(
						"SELECT * FROM new_jobs WHERE id=?"
								+ " AND name!='全部' ORDER BY sort_id asc",
						new String[] { String.valueOf(JobsNum) });
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			CityModel cityModel = new CityModel();
			cityModel.setCityName(cursor.getString(cursor
					.getColumnIndex("name")));
			cityModel.setNameSort(cursor.getString(cursor
					.getColumnIndex("parentid")));
			cityModel.setCityNum(cursor.getString(cursor.getColumnIndex("id")));
			mArrayJobTypeNames.add(cityModel);
		}
		cursor.close();
		return mArrayJobTypeNames;
	}



	/**
	 * Loads the user's saved profile, refreshes the stored expectations and the header from it,
	 * then chains to ScoreTypeTask.
	 */
	public class Good_TypeTask extends AsyncTask<Void, Void, byte[]> {
		@Override
		protected byte[] doInBackground(Void... params) {
			byte[] result = null;
			String path = Constant.URL.HOST1 + "user/youxuan";
			/* 设置传递的参数 */
			Map<String, String> map = new HashMap<String, String>();
			// The current city comes from "citydetailname", with "0" when none is stored.
			SharedPreferences cityPreferences = getSharedPreferences(
					"citydetailname", Activity.MODE_PRIVATE);
			String live_district = cityPreferences.getString(
					"citydetailname", "0"); // 获取当前城市

			map.put("uid", uid);
			map.put("city_id", live_district);
			// The signed text lists name=value pairs in alphabetical order, joined by "|", with
			// the key appended. For example, city 12 and uid 5 give "city_id=12|uid=5|" followed
			// by the key.
			map.put("sign", md5("city_id=" + live_district + "|" + "uid="
					+ uid + "|" + "YOUR_SIGN_KEY"));

			try {
				// Any exception leaves result null. onPostExecute then does nothing, and in that
				// case ScoreTypeTask is not started.
				result = Tools.sendHttpGet(path, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			String jsonData = "";
			if (result != null) {
				try {

					jsonData = new String(result, "UTF-8");
					JSONObject jsonBean = new JSONObject(jsonData);
					// success is compared as text; a value other than "true" or "false" matches
					// neither branch, but ScoreTypeTask still runs.
					String success = jsonBean.getString("success");
					if (success.equals("true")) {
						JSONObject profile = jsonBean.getJSONObject("data");
						/* 创建一个SharedPreferences对象 */
						SharedPreferences share = getSharedPreferences(
								"self_job_role", Activity.MODE_PRIVATE);
						/* 获取编辑器 */
						SharedPreferences.Editor editor = share.edit();

						editor.putString("wage",
								"" + profile.getString("wage"));
						// parent_id_hotjob is written back from the field unchanged, not taken
						// from the profile.
						editor.putString("parent_id_hotjob",
								parent_id_hotjob + "");
						
						editor.putString("district_id", profile.getString("city"));

						editor.putString("welfare",
								profile.getString("tag"));

						// Birthday 1990-05 stores year "1990" and month "05". A birthday shorter
						// than five characters throws, so nothing is committed and the catch
						// starts ScoreTypeTask with the old fields.
						editor.putString("year",
								profile.getString("birthday").substring(0,4));

						editor.putString("month",
								profile.getString("birthday").substring(5));

						editor.putString("education", "" + profile.getString("education"));

						// For city "0", the district name and parent are left as previously
						// stored.
						if (!profile.getString("city").equals("0")) {
							editor.putString(
									"district",
									getCityNames(profile.getString("city")).get(0)
											.getCityName());
							editor.putString(
									"district_parent",
									getCityNames(profile.getString("city")).get(0)
											.getCItyProNum());
						}
						// Tag "3|7" becomes the names for 3 and 7 joined by a comma. When tag is
						// "null", tags_show stays "".
						String[] tags = profile.getString("tag").split("\\|");
						String tags_show = "";
						if(profile.getString("tag")!=null&&!profile.getString("tag").equals("null")) {
							for (int i = 0; i < tags.length; i++) {
								if (i == 0)
									tags_show = getExperienceData(tags[i]);
								else
									tags_show = tags_show + "," + getExperienceData(tags[i]);
							}
						}
						editor.putString("welfare_cn", tags_show);
						editor.putString("education_cn", getExperienceData(profile.getString("education")));
						editor.putString("wage_cn", getExperienceData(profile.getString("wage")));
						//获取具体职位的分类
						if(profile.getString("job_cate")!=null && !profile.getString("job_cate").equals("null") && !profile.getString("job_cate").equals("0")&& !profile.getString("job_cate").equals("")) {
							editor.putString("intention_jobs_cn", getJobTypeNames(profile.getString("job_cate")).get(0).getCityName());
						}
						editor.putString("sex", "" + profile.getString("sex"));
						// The commit must come before the reads below, because they reload the
						// fields from these same preferences.
						editor.commit();// 提交

						SharedPreferences sharedPreferences = Everyday_Job.this.getSharedPreferences(
								"self_job_role", Activity.MODE_PRIVATE);

						wages = sharedPreferences.getString("wage", "");
						parent_id_hotjob = sharedPreferences.getString(
								"parent_id_hotjob", "");
						intention_jobss = sharedPreferences.getString(
								"intention_jobs", "");
						intention_jobs_parent = sharedPreferences.getString(
								"intention_jobs_parent", "");
						districts = sharedPreferences.getString("district_id",
								"");
						district_parent = sharedPreferences.getString(
								"district_parent", "");
						welfares = sharedPreferences.getString("welfare", "");
						// A welfare of ",,,," also counts as no filter, as does "null".
						if (welfares.equals("null") || welfares == null||welfares.equals(",,,,"))
							welfares = "";
						if (!profile.getString("city").equals("0") && !profile.getString("city").equals("") ){
							jobs.setText("职位:");
						}
						year = sharedPreferences.getString("year","");
						month = sharedPreferences.getString("month","");
						sex = sharedPreferences.getString("sex", "");
						education =sharedPreferences.getString("education", "");
						if (sharedPreferences.getString("wage_cn", "").equals("不限"))
							wage.setText("月薪不限");
						else
							wage.setText(sharedPreferences.getString("wage_cn", ""));
						intention_jobs.setText(sharedPreferences.getString("intention_jobs_cn", ""));

						if(year.equals("")){//说明未设置个人求职期望
							role_detail.setVisibility(View.GONE);
							intention_jobs.setText("\n\t\t您还未设置个人期望，如果对推送结果不满意请快去点击“更改期望”来设置期望条件吧。\n");
							jobs.setText("");
						}
						district.setText(sharedPreferences.getString("district", ""));

						// Unlike onCreate, the separator is shown again when welfare text exists,
						// since this can run after it was hidden.
						if (sharedPreferences.getString("welfare_cn", "").equals(""))
							thirdDiamond.setVisibility(View.GONE);
						else
							thirdDiamond.setVisibility(View.VISIBLE);
						if (sharedPreferences.getString("welfare_cn", "").equals("不限"))
							welfare.setText("福利不限");
						else
							welfare.setText(sharedPreferences.getString("welfare_cn", ""));

						// Repeats the earlier empty-year check and adds the opposite case: with a
						// saved year, the detail row is shown and the button reads as changing
						// expectations.
						if(year.equals("")){//说明未设置个人求职期望
							role_detail.setVisibility(View.GONE);
							intention_jobs.setText("\n\t\t您还未设置个人期望，如果对推送结果不满意请快去点击“更改期望”来设置期望条件吧。\n");
							jobs.setText("");
						}else{
							role_detail.setVisibility(View.VISIBLE);
							change_detail.setText("更改期望");
						}
					} else if (success.equals("false")) {
						Toast.makeText(Everyday_Job.this,
								jsonBean.getString("info"), Toast.LENGTH_SHORT)
								.show();
					}
					// Runs after both "true" and "false" responses and again from the catch, so
					// recommendations load with whatever filters the fields hold at that point.
					new ScoreTypeTask().execute();
				} catch (Exception e) {
					e.printStackTrace();
					new ScoreTypeTask().execute();
				}
			}
		}
	}

	/**
	 * Loads hot jobs for the current city and replaces the list with every row returned.
	 */
	public class HOtJobesTask extends AsyncTask<Void, Void, byte[]> {
		@Override
		protected byte[] doInBackground(Void... params) {
			byte[] result = null;
			SharedPreferences cityPreferences = getSharedPreferences(
					"citydetailname", Activity.MODE_PRIVATE);
			String live_district = cityPreferences.getString(
					"citydetailname", "0"); // 获取当前城市
			/* 设置传递的参数 */
			Map<String, String> map = new HashMap<String, String>();
			String key = "city_id=" + live_district + "|uid=" + uid + "|" + "YOUR_SIGN_KEY";
			// All parameters travel in the URL and map stays empty. The signed text follows the
			// same alphabetical "|" format as Good_TypeTask.
			String path = Constant.URL.HOST1 + "job/gethots"+"?uid="+uid+"&city_id="+live_district
					+"&sign="+md5(key);
			try {
				result = Tools.sendHttpGet(path, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			String jsonData = "";
			if (result != null) {
				// The list is cleared only when a response arrived, so a failed request keeps the
				// current rows.
				lists.clear();
				try {
					jsonData = new String(result, "UTF-8");
					JSONObject jsonBean = new JSONObject(jsonData);
					String success = jsonBean.getString("success");
					if (success.equals("true")) {
						JSONArray jobArray = jsonBean.getJSONArray("data");
						for (int i = 0; i < jobArray.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("job_id", jobArray.getJSONObject(i)
									.getString("job_id"));
							map.put("job_name",
									jobArray.getJSONObject(i).getString(
											"job_name"));
							map.put("company_name", jobArray.getJSONObject(i)
									.getString("company_name"));
							// The view count is stored with its display label already prefixed.
							map.put("click",
									"浏览次数："
											+ jobArray.getJSONObject(i).getString(
													"click"));
							map.put("salary_cn", jobArray.getJSONObject(i)
									.getString("salary_cn"));
							// addtime is converted by getStrTime before it is stored.
							map.put("addtime",
									getStrTime(jobArray.getJSONObject(i)
											.getString("addtime")));
							map.put("tag_cn", jobArray.getJSONObject(i)
									.getString("tag_cn"));
							map.put("city", jobArray.getJSONObject(i)
									.getString("city"));
							lists.add(map);
						}
						adapter.notifyDataSetChanged();
					} else if (success.equals("false")) {

					}
				} catch (Exception e) {
					e.printStackTrace();
					// A parse error partway through keeps the rows added so far and shows them.
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Fetches jobs matching the stored expectations and replaces the list with the first 12.
	 */
	public class ScoreTypeTask extends AsyncTask<Void, Void, byte[]> {
		@Override
		protected byte[] doInBackground(Void... params) {
			byte[] result = null;
			/* 设置传递的参数 */
			Map<String, String> map = new HashMap<String, String>();
			// Education and sex are fixed at 0, lat and lng at zero, and page at 1. The signed
			// text lists names alphabetically while the URL orders them differently, so a value
			// changed in one must be changed in the other to keep them agreeing.
			String key = "area_id=|cate="+ parent_id_hotjob+"|cate1="+intention_jobss
					+"|city_id="+districts+"|education=0|exp=|keyword=|lat=0.000000|lng=0.000000|page=1"
					+ "|salary="+wages+"|sex=0|tag="+ welfares+"|type=1|uid="+uid+"|YOUR_SIGN_KEY";
			String path = Constant.URL.HOST1 + "job/get?" + "city_id="+districts+"&salary="+wages+"&tag="
					+ welfares+ "&education="+0+"&sex="+0+"&exp="+""+"&area_id="+""
					+ "&cate=" + parent_id_hotjob+"&type="+"1"+"&lat="+"0.000000"
					+ "&lng="+"0.000000"+"&cate1=" + intention_jobss + "&page=" + "1"+"&uid="+uid+"&keyword="+""+"&sign="+md5(key);
			try {
				result = Tools.sendHttpGet(path, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			String jsonData = "";
			if (result != null) {
				// Clearing here means this task owns the first rows; ScoreType_Task_sex only
				// appends after it.
				lists.clear();
				try {
					jsonData = new String(result, "UTF-8");
					JSONObject jsonBean = new JSONObject(jsonData);
					String success = jsonBean.getString("success");
					if (success.equals("true")) {
						JSONArray jobArray = jsonBean.getJSONArray("data");
						for (int i = 0; i < jobArray.length(); i++) {
							// The loop still reads every row but adds only while fewer than 12 are
							// held: for 20 rows returned, rows 0 through 11 are kept.
							if(lists.size()<12) { //显示12条数据
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("job_id", jobArray.getJSONObject(i)
										.getString("job_id"));
								map.put("job_name",
										jobArray.getJSONObject(i).getString(
												"job_name"));
								map.put("company_name", jobArray.getJSONObject(i)
										.getString("company_name"));
								map.put("click",
										"浏览次数："
												+ jobArray.getJSONObject(i).getString(
												"click"));
								map.put("salary_cn", jobArray.getJSONObject(i)
										.getString("salary_cn"));
								map.put("addtime",
										getStrTime(jobArray.getJSONObject(i)
												.getString("addtime")));
								map.put("tag_cn", jobArray.getJSONObject(i)
										.getString("tag_cn"));
								map.put("city", jobArray.getJSONObject(i)
										.getString("city"));
								lists.add(map);
							}
						}
						// Notifying before the follow-up query lets the first results appear
						// without waiting for it.
						adapter.notifyDataSetChanged();
						// A second query filtered by sex fills the remaining places up to 12 with
						// jobs not listed yet.
						if(!sex.equals("")) {//有性别条件时，再按性别查询一次补足列表
							new ScoreType_Task_sex().execute();
						}
					} else if (success.equals("false")) {

					}
				} catch (Exception e) {
					e.printStackTrace();
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	// 按性别条件再查询一次，追加到列表直到满12条
	public class ScoreType_Task_sex extends AsyncTask<Void, Void, byte[]> {
		@Override
		protected byte[] doInBackground(Void... params) {
			byte[] result = null;
			/* 设置传递的参数 */
			Map<String, String> map = new HashMap<String, String>();
			String key = "area_id=|cate="+ parent_id_hotjob+"|cate1="+intention_jobss
					+"|city_id="+districts+"|education=0|exp=|keyword=|lat=0.000000|lng=0.000000|page=1"
					+ "|salary="+wages+"|sex="+sex+"|tag="+ welfares+"|type=1|uid="+uid+"|"+ "YOUR_SIGN_KEY";
			String path = Constant.URL.HOST1 + "job/get?" + "city_id="+districts+"&salary="+wages+"&tag="
					+ welfares+ "&education="+0+"&sex="+sex+"&exp="+""+"&area_id="+""
					+ "&cate=" + parent_id_hotjob+"&type="+"1"+"&lat="+"0.000000"
					+ "&lng="+"0.000000"+"&cate1=" + intention_jobss + "&page=" + "1"+"&uid="+uid+"&keyword="+""+"&sign="+md5(key);
			try {
				result = Tools.sendHttpGet(path, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			String jsonData = "";
			// The list is not cleared here, unlike the other tasks.
			if (result != null) {
				try {
					jsonData = new String(result, "UTF-8");
					JSONObject jsonBean = new JSONObject(jsonData);
					String success = jsonBean.getString("success");
					if (success.equals("true")) {
						JSONArray jobArray = jsonBean.getJSONArray("data");
						for (int i = 0; i < jobArray.length(); i++) {
							// Rows are appended after those from ScoreTypeTask, skipping a job_id
							// already listed. If 12 are already shown, nothing is added.
							boolean listed = false;
							// listed ORs the comparison across every existing row. job_id values
							// are stored as strings via getString, so equals compares text.
							for (Map<String, Object> row : lists) {
								listed |= row.get("job_id").equals(jobArray.getJSONObject(i).getString("job_id"));
							}
							if(lists.size()<12 && !listed) { //显示12条数据
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("job_id", jobArray.getJSONObject(i)
										.getString("job_id"));
								map.put("job_name",
										jobArray.getJSONObject(i).getString(
												"job_name"));
								map.put("company_name", jobArray.getJSONObject(i)
										.getString("company_name"));
								map.put("click",
										"浏览次数："
												+ jobArray.getJSONObject(i).getString(
												"click"));
								map.put("salary_cn", jobArray.getJSONObject(i)
										.getString("salary_cn"));
								map.put("addtime",
										getStrTime(jobArray.getJSONObject(i)
												.getString("addtime")));
								map.put("city", jobArray.getJSONObject(i)
										.getString("city"));
								map.put("tag_cn", jobArray.getJSONObject(i)
										.getString("tag_cn"));
								lists.add(map);
							}
						}
						adapter.notifyDataSetChanged();
					} else if (success.equals("false")) {

					}
				} catch (Exception e) {
					e.printStackTrace();
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

}
