/*
 * Opens a screen that shows the circle_plain layout with its top_title text set to 新消息.
 */
package com.galteza.kl.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.example.job_search_scd.R;

/**
 * 相伴的"新消息"页
 */
public class Social_Circle extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first, because findViewById before it returns null and the
		// TextView cast call would throw.
		setContentView(R.layout.circle_plain);
		((TextView) findViewById(R.id.top_title)).setText("新消息");
	}
}
