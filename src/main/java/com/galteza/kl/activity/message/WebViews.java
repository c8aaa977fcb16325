/*
 * Full-screen web page whose title and address both come from the starting Intent. The back button
 * closes the screen outright.
 */
package com.galteza.kl.activity.message;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.example.job_search_scd.R;
import com.galteza.kl.tools.BaseActivity;

/**
 * 网页界面：extra "title" 为标题，"url" 为要打开的网址
 */
public class WebViews extends BaseActivity {
	private Button top_back;
	private TextView top_title;
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_views);
		top_back = (Button) findViewById(R.id.top_back);
		top_title = (TextView) findViewById(R.id.top_title);
		webview = (WebView) findViewById(R.id.webview);
		// The title is shown exactly as passed; nothing here checks that the extra is present.
		top_title.setText(getIntent().getStringExtra("title"));
		// 页面内的链接仍在本界面打开
		webview.setWebViewClient(new WebViewClient());
		// Loads after the WebViewClient is set, so redirects and tapped links also stay inside
		// this WebView.
		webview.loadUrl(getIntent().getStringExtra("url"));
		top_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes the whole screen rather than going back through the page's own history.
				finish();
			}
		});
	}
}
