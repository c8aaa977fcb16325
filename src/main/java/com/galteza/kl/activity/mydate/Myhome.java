/*
 * Profile screen, showing the avatar, nickname, gender, age and topic count. Its data is fetched
 * in onResume, so it refreshes whenever the screen returns to the front. Subclasses override
 * getSeeUid to show another user's page through the same layout and request. userInfo is filled by
 * the callback and read by onClick, and tapping the topic row opens Past_topic for the same user.
 */
package com.galteza.kl.activity.mydate;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.job_search_scd.R;
import com.galteza.kl.tools.BaseActivity;
import com.galteza.kl.tools.Constant;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 我的主页（相伴的"消息"页）：xmember/info 的头像、昵称、性别年龄和话题数，点话题进入 Past_topic。
 * Otherdate 用同一页面看别人的主页。
 */
public class Myhome extends BaseActivity implements View.OnClickListener {

	private Button top_back;
	private TextView top_title;
	private ImageView my_head;
	private TextView my_name;
	private ImageView my_sex;
	private TextView my_age;
	private TextView gambit_num;
	private LinearLayout my_topic;
	/**
	 * Stays null until the first reply has been parsed, and holds an empty UserInfo if the parse
	 * failed.
	 */
	private UserInfo userInfo;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myhome);
		top_back = (Button) findViewById(R.id.top_back);
		top_title = (TextView) findViewById(R.id.top_title);
		my_head = (ImageView) findViewById(R.id.my_head);
		my_name = (TextView) findViewById(R.id.my_name);
		my_sex = (ImageView) findViewById(R.id.my_sex);
		my_age = (TextView) findViewById(R.id.my_age);
		gambit_num = (TextView) findViewById(R.id.gambit_num);
		my_topic = (LinearLayout) findViewById(R.id.my_topic);
		top_back.setOnClickListener(this);
		my_topic.setOnClickListener(this);
		// When this is the user's own page, the back button is hidden and the title says so.
		if (getSeeUid().equals(getUid())) {
			// 自己的主页是相伴里的一页，不需要返回
			top_title.setText("我的主页");
			top_back.setVisibility(View.GONE);
		} else {
			top_title.setText("TA的主页");
		}
		// Avatar options: the default photo while loading, for an empty URL or on failure, drawn
		// with rounded corners of radius 10.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.myphoto)
				.showImageForEmptyUri(R.drawable.myphoto)
				.showImageOnFail(R.drawable.myphoto)
				.cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(10))
				.build();
	}

	/**
	 * 要查看的用户，这里是自己
	 */
	protected String getSeeUid() {
		return getUid();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sign input lists page, see_uid and uid in that order, joined by "|", then the key. With
		// uid 5 viewing uid 8, the hashed text is "page=1|see_uid=8|uid=5|" followed by the key.
		String path = Constant.URL.HOST1 + Constant.URL.INFO + "?uid=" + getUid() + "&see_uid=" + getSeeUid()
				+ "&page=1" + "&sign=" + md5("page=1" + "|see_uid=" + getSeeUid() + "|uid=" + getUid() + "|YOUR_SIGN_KEY");
		Log.i("URL", path);
		AllAsyncTask asyncTask = new AllAsyncTask();
		asyncTask.execute(path);
		asyncTask.setBackJson(new AllAsyncTask.callBackJson() {

			@Override
			public void callBackJson(String json) {
				userInfo = JsonUtil.jsonUderInfo(json);
				// A null uid means the reply failed or was not a success, so the views keep their
				// previous contents.
				if (userInfo.getUid() == null) {
					return;
				}
				my_name.setText(userInfo.getNike_name());
				imageLoader.displayImage(userInfo.getAvatar(), my_head, options);
				// Gender "1" shows the male icon and "2" or "3" the female icon. Any other value
				// hides the icon.
				if (userInfo.getGender().equals("1")) {
					my_sex.setImageResource(R.drawable.man);
				} else if (userInfo.getGender().equals("2") || userInfo.getGender().equals("3")) {
					my_sex.setImageResource(R.drawable.girls);
				} else {
					my_sex.setVisibility(View.GONE);
				}
				// A JSON null age reaches here as the text "null" through getString, so the age is
				// shown only when it is real.
				if (!userInfo.getAge().equals("null")) {
					my_age.setText(userInfo.getAge() + "岁");
				}
				gambit_num.setText(userInfo.getGambit_num());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.my_topic:
			// Ignores taps before valid data has arrived, so Past_topic always gets a known topic
			// count.
			if (userInfo != null && userInfo.getUid() != null) {
				Intent intent = new Intent(this, Past_topic.class);
				intent.putExtra("see_uid", getSeeUid());
				// The topic count is passed on as the same string shown on screen.
				intent.putExtra("gambit_num", userInfo.getGambit_num());
				startActivity(intent);
			}
			break;
		}
	}
}
