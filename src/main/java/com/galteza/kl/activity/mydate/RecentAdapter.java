/*
 * Binds Recent entries to topic_item rows, caching each row's child views in a ViewHolder stored
 * as the view tag. Unread comment and praise badges appear only when the viewer uid equals
 * see_uid. The type string, "1" to "5", picks the label, icon, texts and which picture grid is
 * visible: grid for type 1 and yuan_grid for types 2 and 4. Picture strings are split on commas
 * and cut to the first three URLs for a GridViewAdapter. getStandardDate turns a ctime in epoch
 * seconds into a relative time label.
 */
package com.galteza.kl.activity.mydate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.job_search_scd.R;

import java.util.Arrays;
import java.util.List;

public class RecentAdapter extends BaseAdapter{
	private List<Recent> recent;
	private Context context;
	/**
	 * see_uid is the user whose activity is listed and uid is the viewer; the two are compared to
	 * decide on badges.
	 */
	String see_uid,uid;
	public RecentAdapter(Context context,List<Recent> recent,String see_uid,String uid){
		this.context=context;
		this.recent=recent;
		this.see_uid=see_uid;
		this.uid=uid;
	}

	@Override
	public int getCount() {
		return recent.size();
	}

	@Override
	public Object getItem(int position) {
		return recent.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, not a value from the Recent entry.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder= null;
		// A new row is inflated only when no recycled view is given; otherwise the cached holder
		// is read back from the tag.
		if (convertView==null) {
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.topic_item, null);
			holder.pinglun=(ImageView) convertView.findViewById(R.id.pinglun);
			holder.zan=(ImageView) convertView.findViewById(R.id.zan);
			holder.leixing=(TextView) convertView.findViewById(R.id.leixing);
			holder.news_my_topic=(TextView) convertView.findViewById(R.id.news_my_topic);
			holder.news_my_answer=(TextView) convertView.findViewById(R.id.neirong);
			holder.news_news_my_yuan=(TextView) convertView.findViewById(R.id.news_news_my_yuan);
			holder.my_time=(TextView) convertView.findViewById(R.id.my_time);
			holder.news_type=(ImageView) convertView.findViewById(R.id.news_type);
			holder.good=(LinearLayout) convertView.findViewById(R.id.good);
			holder.grid=(GridView) convertView.findViewById(R.id.grid);
			holder.yuan_grid=(GridView) convertView.findViewById(R.id.yuan_grid);
			holder.yuan11=(LinearLayout) convertView.findViewById(R.id.yuan11);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		// Visibility is reset on every bind because a recycled row may still carry a different
		// type's settings; each type branch then hides what it does not use.
		holder.good.setVisibility(View.GONE);
		final Recent recents=recent.get(position);
		holder.grid.setVisibility(View.VISIBLE);
		holder.yuan_grid.setVisibility(View.VISIBLE);
		holder.news_news_my_yuan.setVisibility(View.VISIBLE);
		// Badges are decided only when the remark flag is present: "0" shows a badge and any other
		// value hides it.
		if (see_uid.equals(uid)) {
			if (recents.getIs_remark_new()!=null) {
				if (recents.getIs_remark_new().equals("0")) {
					holder.pinglun.setVisibility(View.VISIBLE);
				}else {
					holder.pinglun.setVisibility(View.GONE);
				}
				if (recents.getIs_praise_new().equals("0")) {
					holder.zan.setVisibility(View.VISIBLE);
				}else {
					holder.zan.setVisibility(View.GONE);
				}
			}else {
				holder.zan.setVisibility(View.GONE);
				holder.pinglun.setVisibility(View.GONE);
			}
			
		}else {
			holder.zan.setVisibility(View.GONE);
			holder.pinglun.setVisibility(View.GONE);
		}

		// Type 1 shows only the object name and its own pictures in grid, with the quoted block
		// hidden.
		if(recents.getType().equals("1")){
			holder.leixing.setText("发表话题");
			holder.news_type.setImageResource(R.drawable.issue1);
			holder.news_news_my_yuan.setVisibility(View.GONE);
			holder.yuan11.setVisibility(View.GONE);
			holder.yuan_grid.setVisibility(View.GONE);
			holder.news_my_topic.setText(recents.getTheme_name());
			holder.news_my_answer.setText(recents.getObject_name());
			holder.my_time.setText(getStandardDate(recents.getCtime()));
			// Both the literal text "null" and an empty string count as no pictures.
			boolean hasPics = !recents.getPic().equals("null") && !recents.getPic().equals("");
			if(hasPics){
				holder.grid.setVisibility(View.VISIBLE);
				String[] pic_url=recents.getPic().split(",");
				List<String> pic_list = Arrays.asList(pic_url);
				List<String> pic_list_scd;
				// Example: "a,b,c,d" gives four URLs and subList keeps a, b and c; three or fewer
				// are used as they are.
				if(pic_list.size()>3){
					pic_list_scd=pic_list.subList(0, 3);
				}else {
					pic_list_scd=pic_list;
				}
				GridViewAdapter gridViewAdapter=new GridViewAdapter(context, pic_list_scd);
				holder.grid.setAdapter(gridViewAdapter);
		}else {
			// With no pictures the grid is hidden, yet it still gets an adapter built from the
			// split string.
			holder.grid.setVisibility(View.GONE);
			String[] pic_url=recents.getPic().split(",");
			List<String> pic_list = Arrays.asList(pic_url);
			List<String> pic_list_scd;
			if(pic_list.size()>3){
				pic_list_scd=pic_list.subList(0, 3);
			}else {
				pic_list_scd=pic_list;
			}
			GridViewAdapter gridViewAdapter=new GridViewAdapter(context, pic_list_scd);
			holder.grid.setAdapter(gridViewAdapter);
		}
	}
	// Type 2 shows the reply text, with the object name in the quoted block and its pictures in
	// yuan_grid.
	if(recents.getType().equals("2")){
		holder.leixing.setText("回复话题");
		holder.news_type.setImageResource(R.drawable.reply1);
		holder.yuan11.setVisibility(View.VISIBLE);
		holder.grid.setVisibility(View.GONE);
		holder.news_my_topic.setText(recents.getTheme_name());
		holder.news_my_answer.setText(recents.getContents());
		holder.news_news_my_yuan.setText(recents.getObject_name());
		holder.my_time.setText(getStandardDate(recents.getCtime()));
		boolean hasPics = !recents.getPic().equals("null") && !recents.getPic().equals("");
		if(hasPics){
		holder.yuan_grid.setVisibility(View.VISIBLE);
		String[] pic_url=recents.getPic().split(",");
		List<String> pic_list = Arrays.asList(pic_url);
		List<String> pic_list_scd;
		if(pic_list.size()>3){
			pic_list_scd=pic_list.subList(0, 3);
		}else {
			pic_list_scd=pic_list;
		}
		GridViewAdapter gridViewAdapter=new GridViewAdapter(context, pic_list_scd);
		holder.yuan_grid.setAdapter(gridViewAdapter);
	}else {
		holder.yuan_grid.setVisibility(View.GONE);
		String[] pic_url=recents.getPic().split(",");
		List<String> pic_list = Arrays.asList(pic_url);
		List<String> pic_list_scd;
		if(pic_list.size()>3){
			pic_list_scd=pic_list.subList(0, 3);
		}else {
			pic_list_scd=pic_list;
		}
		GridViewAdapter gridViewAdapter=new GridViewAdapter(context, pic_list_scd);
		holder.yuan_grid.setAdapter(gridViewAdapter);
	}
}
	// Type 3 hides both grids; the adapter is set on grid, which stays hidden.
	if(recents.getType().equals("3")){
		holder.leixing.setText("回复评论");
		holder.news_type.setImageResource(R.drawable.reply1);
		holder.yuan11.setVisibility(View.VISIBLE);
		holder.yuan_grid.setVisibility(View.GONE);
		holder.grid.setVisibility(View.GONE);
		holder.news_my_topic.setText(recents.getTheme_name());
		holder.news_my_answer.setText(recents.getContents());
		holder.news_news_my_yuan.setText(recents.getObject_name());
		holder.my_time.setText(getStandardDate(recents.getCtime()));
		String[] pic_url=recents.getPic().split(",");
		List<String> pic_list = Arrays.asList(pic_url);
		List<String> pic_list_scd;
		if(pic_list.size()>3){
			pic_list_scd=pic_list.subList(0, 3);
		}else {
			pic_list_scd=pic_list;
		}
		GridViewAdapter gridViewAdapter=new GridViewAdapter(context, pic_list_scd);
		holder.grid.setAdapter(gridViewAdapter);
}
	// Type 4 uses the praise icon and fills yuan_grid the same way as type 2.
	if(recents.getType().equals("4")){
		holder.leixing.setText("点赞话题");
		holder.yuan11.setVisibility(View.VISIBLE);
		holder.grid.setVisibility(View.GONE);
		holder.news_type.setImageResource(R.drawable.some_praise_personage);
		holder.news_my_topic.setText(recents.getTheme_name());
		holder.news_my_answer.setText(recents.getContents());
		holder.news_news_my_yuan.setText(recents.getObject_name());
		holder.my_time.setText(getStandardDate(recents.getCtime()));
		boolean hasPics = !recents.getPic().equals("null") && !recents.getPic().equals("");
		if(hasPics){
		holder.yuan_grid.setVisibility(View.VISIBLE);
		String[] pic_url=recents.getPic().split(",");
		List<String> pic_list = Arrays.asList(pic_url);
		List<String> pic_list_scd;
		if(pic_list.size()>3){
			pic_list_scd=pic_list.subList(0, 3);
		}else {
			pic_list_scd=pic_list;
		}
		GridViewAdapter gridViewAdapter=new GridViewAdapter(context, pic_list_scd);
		holder.yuan_grid.setAdapter(gridViewAdapter);
	}else {
		holder.yuan_grid.setVisibility(View.GONE);
		String[] pic_url=recents.getPic().split(",");
		List<String> pic_list = Arrays.asList(pic_url);
		List<String> pic_list_scd;
		if(pic_list.size()>3){
			pic_list_scd=pic_list.subList(0, 3);
		}else {
			pic_list_scd=pic_list;
		}
		GridViewAdapter gridViewAdapter=new GridViewAdapter(context, pic_list_scd);
		holder.yuan_grid.setAdapter(gridViewAdapter);
	}
}
	// Type 5 hides both grids and sets an adapter on yuan_grid, which stays hidden.
	if(recents.getType().equals("5")){
		holder.leixing.setText("点赞评论");
		holder.news_type.setImageResource(R.drawable.some_praise_personage);
		holder.yuan11.setVisibility(View.VISIBLE);
		holder.yuan_grid.setVisibility(View.GONE);
		holder.grid.setVisibility(View.GONE);
		holder.news_my_topic.setText(recents.getTheme_name());
		holder.news_my_answer.setText(recents.getContents());
		holder.news_news_my_yuan.setText(recents.getObject_name());
		holder.my_time.setText(getStandardDate(recents.getCtime()));
		String[] pic_url=recents.getPic().split(",");
		List<String> pic_list = Arrays.asList(pic_url);
		List<String> pic_list_scd;
		if(pic_list.size()>3){
			pic_list_scd=pic_list.subList(0, 3);
		}else {
			pic_list_scd=pic_list;
		}
		GridViewAdapter gridViewAdapter=new GridViewAdapter(context, pic_list_scd);
		holder.yuan_grid.setAdapter(gridViewAdapter);
	}
		return convertView;

	}
	/*转换为相对时间（如"5分钟前"）*/
	public String getStandardDate(String timeStr) {

		StringBuffer sb = new StringBuffer();
		// timeStr must be epoch seconds as digits; parseLong throws on anything else, and the
		// value is multiplied by 1000 to compare with milliseconds.
		long t = Long.parseLong(timeStr);
		long time = System.currentTimeMillis() - (t * 1000);
		// time / 1000 is integer division, so seconds are truncated, while minute, hour and day
		// are rounded up. Example: 90 s ago gives second 90, minute 2, hour 1 and day 1, so the
		// result is "2分钟前".
		long second = (long) Math.ceil(time / 1000);// 秒前
		long minute = (long) Math.ceil(time / 60 / 1000.0f);// 分钟前
		long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时
		long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天前

		// The checks go from the largest unit down, and each needs its ceiling value above 1.
		// Example: 3 hours ago gives day ceil(0.125)=1 and hour 3, so the result is "3小时前".
		if (day - 1 > 0) {
			sb.append(day + "天");
		} else if (hour - 1 > 0) {
			// Exactly 24 hours gives day ceil(1.0)=1, which fails the day check, so this branch
			// prints "1天" instead of "24小时".
			if (hour >= 24) {
				sb.append("1天");
			} else {
				sb.append(hour + "小时");
			}
		} else if (minute - 1 > 0) {
			// An age in the last second before 60 minutes gives minute 60 and hour 1, so it prints
			// "1小时".
			if (minute == 60) {
				sb.append("1小时");
			} else {
				sb.append(minute + "分钟");
			}
		} else if (second - 1 > 0) {
			// Exactly 60 s gives minute 1, so the minute branch is skipped and this prints "1分钟".
			if (second == 60) {
				sb.append("1分钟");
			} else {
				sb.append(second + "秒");
			}
		} else {
			// Reached when second is 1 or less, including a ctime in the future, which makes time
			// negative.
			sb.append("刚刚");
		}
		// Every label except "刚刚" gets the "ago" suffix.
		if (!sb.toString().equals("刚刚")) {
			sb.append("前");
		}
		return sb.toString();
	}
	/**
	 * Caches the child views of one inflated row so getView avoids repeated findViewById calls on
	 * reuse.
	 */
	public class ViewHolder{
		TextView leixing;
		ImageView pinglun;
		ImageView zan;
		TextView news_my_topic;
		TextView news_my_answer;
		TextView news_news_my_yuan;
		TextView my_time;
		ImageView news_type;
		GridView grid;
		GridView yuan_grid;
		LinearLayout yuan11;
		LinearLayout good;
		}
}
