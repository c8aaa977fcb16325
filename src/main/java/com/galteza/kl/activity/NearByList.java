/*
 * Shows every topic of a Topic_Info passed in the "topic_info" extra and scrolls to the topic that
 * was tapped. The inner TopicAdapter reads the activity's list field directly, so that field must
 * be set before the adapter is attached. For each row it loads the avatar, picks a gender icon and
 * feeds the non-blank image URLs to a GridViewAdapter inside the row. FullGridView lets that grid
 * take its full height inside a list row.
 */
package com.galteza.kl.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.job_search_scd.R;
import com.galteza.kl.activity.info.Topic_Info;
import com.galteza.kl.activity.mydate.GridViewAdapter;
import com.galteza.kl.tools.BaseActivity;
import com.galteza.kl.tools.domain.HomeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题详情：显示传入的 Topic_Info（extra "topic_info"）里的话题
 */
public class NearByList extends BaseActivity {

	private Button top_back;
	private TextView top_title;
	private ListView nearby_list;
	/**
	 * Taken from the Topic_Info in onCreate and shared with TopicAdapter, which has no list of its
	 * own.
	 */
	private List<HomeInfo> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearby_list);
		top_back = (Button) findViewById(R.id.top_back);
		top_title = (TextView) findViewById(R.id.top_title);
		nearby_list = (ListView) findViewById(R.id.nearby_list);
		top_title.setText("话题详情");
		top_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The caller must supply a Topic_Info under "topic_info". Its list backs the adapter and
		// its position picks the first visible row, so the adapter is attached before
		// setSelection.
		Topic_Info topic_info = (Topic_Info) getIntent().getSerializableExtra("topic_info");
		list = topic_info.getList();
		nearby_list.setAdapter(new TopicAdapter(this));
		nearby_list.setSelection(topic_info.getPosition());
	}

	/**
	 * A non-static inner class, so getCount, getItem and getView all read NearByList.list.
	 */
	public class TopicAdapter extends BaseAdapter {

		private Context context;

		public TopicAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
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
			// Recycled rows keep their old views, so every field below is set again for each
			// position.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.nearby_item, null);
			}
			HomeInfo info = list.get(position);
			ImageView item_head = (ImageView) convertView.findViewById(R.id.item_head);
			ImageView item_sex = (ImageView) convertView.findViewById(R.id.item_sex);
			GridView item_grid = (GridView) convertView.findViewById(R.id.item_grid);
			// imageLoader comes from BaseActivity and fetches the avatar from info.getHead().
			imageLoader.displayImage(info.getHead(), item_head);
			((TextView) convertView.findViewById(R.id.item_name)).setText(info.getName());
			// Gender "1" shows the man icon and "2" or "3" the girls icon. Any other value hides
			// the icon.
			if (info.getGender().equals("1")) {
				item_sex.setImageResource(R.drawable.man);
			} else if (info.getGender().equals("2") || info.getGender().equals("3")) {
				item_sex.setImageResource(R.drawable.girls);
			} else {
				item_sex.setVisibility(View.GONE);
			}
			((TextView) convertView.findViewById(R.id.item_age)).setText(info.getAge().equals("null") ? "" : info.getAge());
			((TextView) convertView.findViewById(R.id.item_theme)).setText(info.getTheme_name());
			((TextView) convertView.findViewById(R.id.item_text)).setText(info.getOrigtext());
			((TextView) convertView.findViewById(R.id.item_time)).setText(info.getFrom());
			((TextView) convertView.findViewById(R.id.item_praise)).setText("赞 " + info.getCount());
			((TextView) convertView.findViewById(R.id.item_remark)).setText("评论 " + info.getPraise());
			// 没有图片时 imageList 只有一个空字符串
			List<String> urls = new ArrayList<String>();
			// Entries that are empty or the literal text "null" are dropped. For example, {"",
			// "a.jpg", "null"} leaves only a.jpg, and an all-blank list hides the grid.
			for (CharSequence url : info.getImageList()) {
				if (url.length() > 0 && !url.toString().equals("null")) {
					urls.add(url.toString());
				}
			}
			if (urls.isEmpty()) {
				item_grid.setVisibility(View.GONE);
			} else {
				item_grid.setVisibility(View.VISIBLE);
				item_grid.setAdapter(new GridViewAdapter(context, urls));
			}
			return convertView;
		}
	}

	/** 列表行里的图片格子：量出全部行的高度，而不是 ListView 给的一行 */
	public static class FullGridView extends GridView {

		public FullGridView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The height spec is replaced by AT_MOST with a very large size, so the grid measures
			// all its rows. Under a plain list row it would be cut to one row and scroll inside
			// itself.
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
		}
	}
}
