/*
 * Home menu screen whose three buttons all open Everyday_Job. onClick tells them apart only by the
 * "getin_type" extra it adds to one shared intent.
 */
package com.galteza.kl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.job_search_scd.R;
import com.galteza.kl.tools.BaseActivity;

/**
 * 主页：进入今日好工作、为我优选、热门推荐
 */
public class CompanyActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company);
		findViewById(R.id.btn_today_job).setOnClickListener(this);
		findViewById(R.id.btn_better_job).setOnClickListener(this);
		findViewById(R.id.btn_hot_job).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Today's good job adds no extra, so the receiver gets null for getin_type. The other two
		// send "1" or "2". An unmatched id still starts the activity without an extra.
		Intent intent = new Intent(this, Everyday_Job.class);
		switch (v.getId()) {
		case R.id.btn_today_job:// 今日好工作
			break;
		case R.id.btn_better_job:// 为我优选
			intent.putExtra("getin_type", "1");
			break;
		case R.id.btn_hot_job:// 热门推荐
			intent.putExtra("getin_type", "2");
			break;
		}
		startActivity(intent);
	}
}
