/*
 * Shows the screen telling the user their ticket-claim eligibility was cancelled. init binds the
 * views and must run before any listener or text is set. done opens More_Phone with the uid so
 * another number can be chosen, and back simply finishes.
 */
package com.galteza.kl.activity.qiangpiao;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.example.job_search_scd.R;
import com.galteza.kl.tools.BaseActivity;

/**
 * 没有领票资格界面，由于个人原因取消领票资格
 */
public class Qualification extends BaseActivity{

	Button done;//弹出手机号选择切换框
	TextView warning;
	Button top_back;
	TextView top_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qualification);

		init();
		top_title.setText("抢票");
		done.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				More_Phone Phonedialog=new More_Phone(Qualification.this, R.style.dialog, getUid());
				Phonedialog.setCanceledOnTouchOutside(true);
				Phonedialog.show();
			}
		});

		top_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Without an "info" extra, the warning keeps the layout's own text; otherwise the extra is
		// inserted as the cancelled item.
		if(getIntent().getStringExtra("info")!=null){
			warning.setText("\t\t经官方工作人员核实，由于您的个人原因，现已取消您抢中的"+getIntent().getStringExtra("info")+"的领票资格，" +
					"求职通官方感谢您把机会留给其他有需要的朋友。" );
		}
	}

	private void init() {
		done = (Button) findViewById(R.id.done);
		warning = (TextView) findViewById(R.id.warning);
		top_title = (TextView) findViewById(R.id.top_title);
		top_back = (Button) findViewById(R.id.top_back);
	}

}
