/*
 * Binds a list of job postings, each a map from string keys to values, onto rows inflated from a
 * layout the caller supplies. getView fills company, job name, salary, city, click count and post
 * time from the map. It then splits the comma-separated tag_cn value and shows up to three tag
 * label and icon pairs, hiding the rest. Every branch sets the visibility of all six tag views,
 * which keeps a recycled row from showing another posting's tags.
 */
package com.galteza.kl.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.job_search_scd.R;

import java.util.List;
import java.util.Map;

@SuppressWarnings("unused")
public class Job_Showtype_Adapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Layout resource inflated for each new row; it must contain every view id that getView looks
	 * up.
	 */
	private int Resourse;
	private List<Map<String, Object>> list;
	
	private SQLiteDatabase database = null;

	/**
	 * resource is the layout resource inflated for each row.
	 */
	public Job_Showtype_Adapter(Context context, int resource,
			List<Map<String, Object>> list) {

		super();

		// The context is kept so getView can fetch the inflater when it needs a new row.
		mContext = context;
		this.list = list;
		this.Resourse = resource;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row position doubles as its id.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// Only new rows are inflated; a recycled convertView already carries its holder as its
		// tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();

			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(Resourse, null);
			
			convertView.setTag(viewHolder);
		}

		// Views are looked up on every call, recycled or not, so the holder saves only the tag
		// cast, not the findViewById calls.
		viewHolder = (ViewHolder) convertView.getTag();
		viewHolder.tag_ture_img = (ImageView) convertView
				.findViewById(R.id.tag_ture_img);
		viewHolder.tag_ture_img2 = (ImageView) convertView
				.findViewById(R.id.tag_ture_img2);
		viewHolder.tag_ture_img3 = (ImageView) convertView
				.findViewById(R.id.tag_ture_img3);
		viewHolder.tag_ture = (TextView) convertView.findViewById(R.id.tag_ture);
		viewHolder.tag_ture2 = (TextView) convertView.findViewById(R.id.tag_ture2);
		viewHolder.tag_ture3 = (TextView) convertView.findViewById(R.id.tag_ture3);
		viewHolder.press_times = (TextView) convertView.findViewById(R.id.press_times);
		viewHolder.experience = (TextView) convertView.findViewById(R.id.company_names);
		viewHolder.education = (TextView) convertView.findViewById(R.id.education);
		viewHolder.company_name = (TextView) convertView.findViewById(R.id.sammary_kind);
		viewHolder.profession = (TextView) convertView.findViewById(R.id.sammary_study);
		viewHolder.salary = (TextView) convertView.findViewById(R.id.sammary_salary);
		viewHolder.city = (TextView) convertView.findViewById(R.id.sammary_city);
		viewHolder.job_detail = (TextView) convertView.findViewById(R.id.sammary_detail);
		viewHolder.post_time = (TextView) convertView.findViewById(R.id.post_time);
		// Each key read here must be present with a non-null value, since toString is called on
		// the map value directly.
		viewHolder.company_name.setText(list.get(position).get("company_name").toString());
		viewHolder.profession.setText(list.get(position).get("job_name").toString());
		viewHolder.salary.setText(list.get(position).get("salary_cn").toString());
		viewHolder.city.setText(list.get(position).get("city").toString());
		viewHolder.press_times.setText(list.get(position).get("click").toString());
		viewHolder.post_time.setText(list.get(position).get("addtime").toString());
		// String.split drops trailing empty strings, so "a,b," gives two tags and ",," gives none.
		String[] tags=list.get(position).get("tag_cn").toString().split(",");
		// An empty tag_cn splits into one empty string, not zero strings, so it is tested first to
		// hide all tags instead of showing one blank tag.
		if(list.get(position).get("tag_cn").toString().equals("")){
			viewHolder.tag_ture_img.setVisibility(View.GONE);
			viewHolder.tag_ture_img2.setVisibility(View.GONE);
			viewHolder.tag_ture_img3.setVisibility(View.GONE);
			viewHolder.tag_ture2.setVisibility(View.GONE);
			viewHolder.tag_ture3.setVisibility(View.GONE);
			viewHolder.tag_ture.setVisibility(View.GONE);
		}else if(tags.length==0){
			viewHolder.tag_ture_img.setVisibility(View.GONE);
			viewHolder.tag_ture_img2.setVisibility(View.GONE);
			viewHolder.tag_ture_img3.setVisibility(View.GONE);
			viewHolder.tag_ture2.setVisibility(View.GONE);
			viewHolder.tag_ture3.setVisibility(View.GONE);
			viewHolder.tag_ture.setVisibility(View.GONE);
		}else if(tags.length==1){
			viewHolder.tag_ture_img3.setVisibility(View.GONE);
			viewHolder.tag_ture_img2.setVisibility(View.GONE);
			viewHolder.tag_ture_img.setVisibility(View.VISIBLE);
			viewHolder.tag_ture2.setVisibility(View.GONE);
			viewHolder.tag_ture3.setVisibility(View.GONE);
			viewHolder.tag_ture.setVisibility(View.VISIBLE);
			viewHolder.tag_ture.setText(tags[0]);
		}else if(tags.length==2){
			viewHolder.tag_ture_img3.setVisibility(View.GONE);
			viewHolder.tag_ture_img2.setVisibility(View.VISIBLE);
			viewHolder.tag_ture_img.setVisibility(View.VISIBLE);
			viewHolder.tag_ture3.setVisibility(View.GONE);
			viewHolder.tag_ture.setVisibility(View.VISIBLE);
			viewHolder.tag_ture2.setVisibility(View.VISIBLE);
			viewHolder.tag_ture2.setText(tags[1]);
			viewHolder.tag_ture.setText(tags[0]);
		}else if(tags.length>=3){
			viewHolder.tag_ture_img3.setVisibility(View.VISIBLE);
			viewHolder.tag_ture_img2.setVisibility(View.VISIBLE);
			viewHolder.tag_ture_img.setVisibility(View.VISIBLE);
			viewHolder.tag_ture3.setVisibility(View.VISIBLE);
			viewHolder.tag_ture.setVisibility(View.VISIBLE);
			viewHolder.tag_ture2.setVisibility(View.VISIBLE);
			viewHolder.tag_ture3.setText(tags[2]);
			viewHolder.tag_ture2.setText(tags[1]);
			viewHolder.tag_ture.setText(tags[0]);
		}
		return convertView;
	}

	public class ViewHolder {

		ImageView img_types;
		ImageView img_types2;
		ImageView img_types3;
		ImageView img_types4;
		ImageView img_ture;
		TextView tag_ture;
		TextView tag_ture2;
		TextView tag_ture3;
		ImageView tag_ture_img;
		ImageView tag_ture_img2;
		ImageView tag_ture_img3;
		TextView  press_times;
		TextView company_name;
		TextView experience;
		TextView education;
		TextView profession;
		TextView salary;
		TextView city;
		TextView job_detail;
		TextView post_time;
	}

	
}
