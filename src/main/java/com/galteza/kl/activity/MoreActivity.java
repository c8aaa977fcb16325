/*
 * Shows the plain_screen layout with its top title set to the applications tab label, and does
 * nothing else.
 */
package com.galteza.kl.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.example.job_search_scd.R;
import com.galteza.kl.tools.BaseActivity;

/**
 * 应用 标签页
 */
public class MoreActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plain_screen);
		((TextView) findViewById(R.id.top_title)).setText("应用");
	}
}
