/*
 * Lists welfare options as rows with a check box and a label, alternating two backgrounds by row
 * parity. Each row's checked state lives in the static isSelected_type_job map keyed by position.
 * Click handlers write that map and getView reads it back, so the state survives row recycling and
 * other code can read the choices afterwards.
 */
package com.galteza.kl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.job_search_scd.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ExpectWelfareAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> expectWelfare;
	/**
	 * Must be assigned and hold a Boolean for every position before getView runs, since each
	 * lookup is unboxed to set the check box.
	 */
	public static HashMap<Integer, Boolean> isSelected_type_job;


	public ExpectWelfareAdapter(Context mContext,
			ArrayList<String> expectWelfare) {
		mInflater = LayoutInflater.from(mContext);
		this.context = mContext;
		this.expectWelfare = expectWelfare;
	}

	private LayoutInflater mInflater;

	public View getView(final int position, View convertView, ViewGroup parent) {
		// Even positions get main_bg2 and odd ones main_bg1; for example, position 3 gives 1.
		int colorPos = position % 2;
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(
					R.layout.expect_welfare_item, null);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.cb_welfare_choose = (CheckBox) convertView
				.findViewById(R.id.cb_welfare_choose);
		holder.tv_welfare_content = (TextView) convertView
				.findViewById(R.id.tv_welfare_content);
		holder.tv_welfare_content.setText(getItem(position));
		switch (colorPos) {
		case 0:
			convertView.setBackgroundResource(R.drawable.main_bg2);
			break;
		case 1:
			convertView.setBackgroundResource(R.drawable.main_bg1);
			break;
		}
		// A new listener is attached on every call so it captures this row's position even on a
		// recycled view; onClick runs after the toggle, so isChecked is the new state.
		holder.cb_welfare_choose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				// 将第position个item的选中状态记录到Map中
				isSelected_type_job.put(position, cb.isChecked());
				
			}
		});
		// Both branches set the box explicitly; otherwise a recycled view would keep the previous
		// row's check.
		if(isSelected_type_job.get(position)) {
			holder.cb_welfare_choose.setChecked(true);
		}else {
			holder.cb_welfare_choose.setChecked(false);
		}
	
		return convertView;
	}

	public class ViewHolder {
		CheckBox cb_welfare_choose;
		TextView tv_welfare_content;
	}

	@Override
	public int getCount() {
		return expectWelfare.size();
	}

	@Override
	public String getItem(int position) {
		return expectWelfare.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

}
