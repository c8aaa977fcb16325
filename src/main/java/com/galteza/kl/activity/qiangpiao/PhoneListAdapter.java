/*
 * List adapter for the switchable phone numbers. Each row shows one string from the list. Rows are
 * reused from convertView when possible, so only the text is reset for each position.
 */
package com.galteza.kl.activity.qiangpiao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.job_search_scd.R;

import java.util.List;

/**
 * 可切换的手机号列表
 */
public class PhoneListAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;

	public PhoneListAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list must not be null; a change to it shows up only after notifyDataSetChanged.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with the parent and false keeps phone_item's layout params without adding
			// the view twice.
			convertView = LayoutInflater.from(context).inflate(R.layout.phone_item, parent, false);
		}
		TextView phone = (TextView) convertView.findViewById(R.id.phone);
		// The text is set on every call, so a recycled row never shows the number from its earlier
		// position.
		phone.setText(list.get(position));
		return convertView;
	}
}
