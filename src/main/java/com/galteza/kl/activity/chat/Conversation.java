/*
 * Shows the circle_plain layout with its top title set to the home page label, and nothing more.
 */
package com.galteza.kl.activity.chat;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.example.job_search_scd.R;

/**
 * 相伴的"主页"页
 */
public class Conversation extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_plain);
		((TextView) findViewById(R.id.top_title)).setText("主页");
	}
}
