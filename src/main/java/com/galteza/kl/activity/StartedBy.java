/*
 * Form for creating or changing a job expectation: wage, city, job, education, sex, birth date and
 * welfare. onCreate opens three local SQLite files and fills each spinner through fillSpinner.
 * fillSpinner also records, in a parallel id list, the database id for each row, so a spinner
 * position maps back to an id. Saved choices are read from the "self_job_role" preferences to
 * preselect rows. SaveTask reads the selections on the UI thread, posts them with a sign, stores
 * the job ids locally on success and returns to Everyday_Job.
 */
package com.galteza.kl.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.galteza.kl.adapter.ExpectWelfareAdapter;
import com.galteza.kl.db.DBCityManager;
import com.galteza.kl.db.DBNewJobManager;
import com.galteza.kl.db.DBOtherManager;
import com.galteza.kl.tools.BaseActivity;
import com.galteza.kl.tools.Constant;
import com.galteza.kl.tools.Tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 创建/更改个人求职期望：月薪、城市、职位、学历、性别、出生日期、福利，保存后回到今日好工作
 */
public class StartedBy extends BaseActivity implements View.OnClickListener {
	private Spinner sp_wage, sp_city, sp_job, sp_education;
	private RadioGroup rg_sex;
	private EditText et_birthday;
	private ListView lv_welfare;
	private Button btn_save, top_back;
	private TextView top_title;
	// 各选项的编号，与下拉框、福利列表的行一一对应
	private List<String> wageIds = new ArrayList<String>();
	/**
	 * Each list holds ids in the same order as the rows of its spinner or welfare list. Index i of
	 * an id list is the id for row i.
	 */
	private List<String> cityIds = new ArrayList<String>();
	private List<String> jobIds = new ArrayList<String>();
	private List<String> jobParentIds = new ArrayList<String>();
	private List<String> educationIds = new ArrayList<String>();
	private List<String> welfareIds = new ArrayList<String>();
	/**
	 * Opened in onCreate and used only there for queries.
	 */
	private SQLiteDatabase database = null;
	private SQLiteDatabase database_job = null;
	private SQLiteDatabase database_city = null;
	private String uid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_started_by);
		top_back = (Button) findViewById(R.id.top_back);
		top_title = (TextView) findViewById(R.id.top_title);
		sp_wage = (Spinner) findViewById(R.id.sp_wage);
		sp_city = (Spinner) findViewById(R.id.sp_city);
		sp_job = (Spinner) findViewById(R.id.sp_job);
		sp_education = (Spinner) findViewById(R.id.sp_education);
		rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
		et_birthday = (EditText) findViewById(R.id.et_birthday);
		lv_welfare = (ListView) findViewById(R.id.lv_welfare);
		btn_save = (Button) findViewById(R.id.btn_save);
		top_back.setOnClickListener(this);
		btn_save.setOnClickListener(this);

		// The manager is opened and closed first. The database file under its DB_PATH is then
		// opened directly by path, and the same pattern repeats for the other two files.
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
		// 当前的期望（今日好工作从服务器取回后存在这里）
		SharedPreferences share = getSharedPreferences("self_job_role",
				Activity.MODE_PRIVATE);
		// A saved birth year means an expectation already exists. It switches the title to change
		// mode and pre-fills the birthday as year-month.
		String year = share.getString("year", "");
		top_title.setText(year.equals("") ? "创建期望" : "更改期望");
		if (!year.equals(""))
			et_birthday.setText(year + "-" + share.getString("month", ""));

		// 月薪（含“不限”）、学历
		fillSpinner(sp_wage, wageIds, null, database_job.rawQuery(
				"SELECT * FROM food WHERE parent=? OR parent=? ORDER BY foodid asc",
				new String[] { "0", "wage" }), "foodid", "foodname", null,
				share.getString("wage", ""));
		fillSpinner(sp_education, educationIds, null, database_job.rawQuery(
				"SELECT * FROM food WHERE parent=? ORDER BY foodid asc",
				new String[] { "education" }), "foodid", "foodname", null,
				share.getString("education", ""));
		// 城市
		fillSpinner(sp_city, cityIds, null, database_city.rawQuery(
				"SELECT * FROM province_city WHERE parentid!=? ORDER BY id asc",
				new String[] { "0" }), "id", "name", null,
				share.getString("district_id", ""));
		// 职位：保存过编号按编号选中，否则按名字
		fillSpinner(sp_job, jobIds, jobParentIds, database.rawQuery(
				"SELECT * FROM new_jobs WHERE parentid!=? AND name!=? ORDER BY parentid asc, sort_id asc",
				new String[] { "0", "全部" }), "id", "name", "parentid",
				share.getString("intention_jobs", ""));
		// Without a saved job id, fillSpinner leaves position 0. This loop then selects the row
		// whose name equals the saved Chinese job name. If several rows match, the last one wins.
		if (share.getString("intention_jobs", "").equals("")) {
			for (int i = 0; i < sp_job.getCount(); i++) {
				if (sp_job.getItemAtPosition(i).equals(share.getString("intention_jobs_cn", "")))
					sp_job.setSelection(i);
			}
		}

		// "1" checks man and "2" checks woman. Any other value leaves neither checked, which
		// SaveTask sends as "0".
		String sex = share.getString("sex", "");
		if (sex.equals("1"))
			rg_sex.check(R.id.rb_sex_man);
		else if (sex.equals("2"))
			rg_sex.check(R.id.rb_sex_woman);

		// 福利：先给每一行填好是否选中
		ArrayList<String> welfareNames = new ArrayList<String>();
		// Saved welfare ids are "|"-separated, so "3|7" becomes [3, 7]. A saved value of "" yields
		// a single "" entry, which matches no id.
		List<String> saved = Arrays.asList(share.getString("welfare", "").split("\\|"));
		// This static map is rebuilt here and read by both ExpectWelfareAdapter and SaveTask. Row
		// i maps to welfareIds.get(i).
		ExpectWelfareAdapter.isSelected_type_job = new HashMap<Integer, Boolean>();
		Cursor cursor = database_job.rawQuery(
				"SELECT * FROM food WHERE parent=? ORDER BY foodid asc",
				new String[] { "welfare" });
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			String id = cursor.getString(cursor.getColumnIndex("foodid"));
			welfareIds.add(id);
			welfareNames.add(cursor.getString(cursor.getColumnIndex("foodname")));
			ExpectWelfareAdapter.isSelected_type_job.put(i, saved.contains(id));
		}
		cursor.close();
		lv_welfare.setAdapter(new ExpectWelfareAdapter(this, welfareNames));
	}

	// 用查询结果填下拉框，并选中编号为 selectedId 的一项
	private void fillSpinner(Spinner spinner, List<String> ids, List<String> parentIds,
			Cursor cursor, String idColumn, String nameColumn, String parentColumn,
			String selectedId) {
		// Defaults to row 0 when no id matches selectedId. For example, saved id "12" found at the
		// third row gives selected 2. If ids repeat, the last match wins.
		List<String> names = new ArrayList<String>();
		int selected = 0;
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			String id = cursor.getString(cursor.getColumnIndex(idColumn));
			if (id.equals(selectedId))
				selected = i;
			ids.add(id);
			names.add(cursor.getString(cursor.getColumnIndex(nameColumn)));
			// Only the job spinner passes parentIds. The other spinners pass null and never read
			// parentColumn.
			if (parentIds != null)
				parentIds.add(cursor.getString(cursor.getColumnIndex(parentColumn)));
		}
		cursor.close();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setSelection(selected);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			// 今日好工作靠出生年份判断是否设置过期望，所以出生日期必填
			if (!et_birthday.getText().toString().trim().matches("\\d{4}-\\d{2}-\\d{2}")) {
				Toast.makeText(this, "请按 yyyy-MM-dd 填写出生日期", Toast.LENGTH_SHORT).show();
				break;
			}
			new SaveTask().execute();
			break;
		case R.id.top_back:
			finish();
			break;
		}
	}

	/**
	 * 保存期望：POST user/yxchange，成功后回到今日好工作重新加载
	 */
	public class SaveTask extends AsyncTask<Void, Void, byte[]> {
		String wage, city, tag, birthday, education, job_cate, job_parent, sex;

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread, so the view state is read here and kept in fields for
			// doInBackground. Each spinner position indexes its parallel id list.
			wage = wageIds.get(sp_wage.getSelectedItemPosition());
			city = cityIds.get(sp_city.getSelectedItemPosition());
			job_cate = jobIds.get(sp_job.getSelectedItemPosition());
			job_parent = jobParentIds.get(sp_job.getSelectedItemPosition());
			education = educationIds.get(sp_education.getSelectedItemPosition());
			birthday = et_birthday.getText().toString().trim();
			if (rg_sex.getCheckedRadioButtonId() == R.id.rb_sex_man)
				sex = "1";
			else if (rg_sex.getCheckedRadioButtonId() == R.id.rb_sex_woman)
				sex = "2";
			else
				sex = "0";
			// 选中的福利用 "|" 连起来，一个都没选为不限（0）
			tag = "";
			// Checked rows are joined by "|". For example, rows 0 and 2 with ids 3 and 7 give
			// "3|7", and no checked row gives "0".
			for (int i = 0; i < welfareIds.size(); i++) {
				if (ExpectWelfareAdapter.isSelected_type_job.get(i))
					tag = tag.equals("") ? welfareIds.get(i) : tag + "|" + welfareIds.get(i);
			}
			if (tag.equals(""))
				tag = "0";
		}

		@Override
		protected byte[] doInBackground(Void... params) {
			byte[] result = null;
			String path = Constant.URL.HOST1 + Constant.URL.EVERYDAY_JOBTYPE;
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", uid);
			map.put("wage", wage);
			map.put("city", city);
			map.put("tag", tag);
			map.put("birthday", birthday);
			map.put("education", education);
			map.put("job_cate", job_cate);
			map.put("sex", sex);
			// The sign is md5 of every posted field except itself, sorted by key and joined with
			// "|", with the key appended. It must be rebuilt whenever a field is added or renamed.
			map.put("sign", md5("birthday=" + birthday + "|city=" + city
					+ "|education=" + education + "|job_cate=" + job_cate
					+ "|sex=" + sex + "|tag=" + tag + "|uid=" + uid + "|wage="
					+ wage + "|" + "YOUR_SIGN_KEY"));
			try {
				result = Tools.sendHttpPost(path, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			// A null result means the post threw in the background. Nothing is stored and the form
			// stays open.
			if (result == null) {
				Toast.makeText(StartedBy.this, "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				JSONObject jsonBean = new JSONObject(new String(result, "UTF-8"));
				if (!jsonBean.getString("success").equals("true")) {
					Toast.makeText(StartedBy.this, jsonBean.getString("info"),
							Toast.LENGTH_SHORT).show();
					return;
				}
				// 职位编号只在本地保存，今日好工作按它筛选
				SharedPreferences.Editor editor = getSharedPreferences(
						"self_job_role", Activity.MODE_PRIVATE).edit();
				// Only the job id and its parent id are written here. Everyday_Job is expected to
				// reload the rest from the server, as noted above.
				editor.putString("intention_jobs", job_cate);
				editor.putString("intention_jobs_parent", job_parent);
				editor.commit();
				Toast.makeText(StartedBy.this, "保存成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(StartedBy.this, Everyday_Job.class);
				// The caller's getin_type is passed on so Everyday_Job reopens in the same mode.
				if (getIntent().getStringExtra("getin_type") != null)
					intent.putExtra("getin_type", getIntent().getStringExtra("getin_type"));
				// CLEAR_TOP brings back an existing Everyday_Job from the back stack and closes
				// the screens above it, instead of stacking a second one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
