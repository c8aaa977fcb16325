/*
 * Shows a list of private-message contacts, each row built from a Focus item with name, avatar,
 * latest content, relative time and an unread marker. getView reuses rows through a tagged
 * ViewHolder and rewrites the row's fields from its item. The shared ImageLoader fetches a
 * round-cornered avatar, and tapping the avatar opens the Otherdate screen with that user's uid.
 * getStandardDate turns a seconds-since-epoch string into a "time ago" label, and md5 gives a
 * lowercase hex digest.
 */
package com.galteza.kl.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.job_search_scd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.galteza.kl.activity.chat.Otherdate;
import com.galteza.kl.activity.mydate.AllAsyncTask;
import com.galteza.kl.activity.mydate.Focus;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class Personal_LetterAdapter extends BaseAdapter {

	private AllAsyncTask asyncTask;
	private List<Focus> list = null;
	private Context mContext;

	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public Personal_LetterAdapter(Context mContext, List<Focus> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * Swaps in the caller's list by reference and asks attached views to redraw from it.
	 */
	public void updateListView(List<Focus> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		final Focus mContent = list.get(position);
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.personal_letter, null);
			vh.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
			vh.myname = (TextView) convertView.findViewById(R.id.myname);
			vh.zi_topic = (TextView) convertView.findViewById(R.id.zi_topic);
			vh.ctime = (TextView) convertView.findViewById(R.id.ctime);
			vh.is_new = (TextView) convertView.findViewById(R.id.is_new);
			vh.zi_topic1 = (TextView) convertView.findViewById(R.id.zi_topic1);
			vh.sex = (TextView) convertView.findViewById(R.id.sex);
			vh.face_pic = (ImageView) convertView.findViewById(R.id.face_pic);
			vh.age = (TextView) convertView.findViewById(R.id.age);
			vh.fans_item = (RelativeLayout) convertView
					.findViewById(R.id.fans_item);
			convertView.setTag(vh);

		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// An is_new value of "0" shows the marker; any other value, or null, hides it.
		if (mContent.getIs_new() != null) {
			if (mContent.getIs_new().equals("0")) {
				vh.is_new.setVisibility(View.VISIBLE);
			} else {
				vh.is_new.setVisibility(View.GONE);
			}
		} else {
			vh.is_new.setVisibility(View.GONE);
		}
		// Avatars show myphoto while loading, for an empty URI and on failure, are cached in
		// memory and on disk, decode as RGB_565, and get corners rounded with radius 20.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.myphoto)
				.showImageForEmptyUri(R.drawable.myphoto)// 加载为空的时候要显示什么
				.showImageOnFail(R.drawable.myphoto)// 加载失败的时候显示什么
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(20)).build();

		// 显示昵称
		if (!mContent.getNike_name().equals("null")) {
			vh.myname.setText(mContent.getNike_name());
		} else {
			// The name is the text "null": show none, not a recycled row's name.
			vh.myname.setText("");
		}

		vh.zi_topic1.setText(mContent.getContents());
		// Rows with uid "10000" get a red name and no gender or age badges; all other rows get a
		// black name and visible badges before the gender checks below.
		if (!mContent.getUid().equals("10000")) {
			vh.myname.setTextColor(Color.parseColor("#000000"));
			vh.sex.setVisibility(View.VISIBLE);
			vh.age.setVisibility(View.VISIBLE);
			// 显示性别
			if (mContent.getGender().equals("1")) {
				// Gender "1" uses the man drawables, "2" and "3" the girls drawables, and "4"
				// hides both views. Other values leave the drawables unchanged.
				vh.sex.setBackground(mContext.getResources().getDrawable(
						R.drawable.man));
				vh.age.setBackground(mContext.getResources().getDrawable(
						R.drawable.man1));
				if (!mContent.getAge().equals("null")) {
					vh.age.setText(mContent.getAge());
				} else {
					vh.age.setText("");
				}
			}

			if (mContent.getGender().equals("2")) {
				vh.sex.setBackground(mContext.getResources().getDrawable(
						R.drawable.girls));
				vh.age.setBackground(mContext.getResources().getDrawable(
						R.drawable.girls1));
				if (!mContent.getAge().equals("null")) {
					vh.age.setText(mContent.getAge());
				} else {
					vh.age.setText("");
				}
			}

			if (mContent.getGender().equals("3")) {
				vh.sex.setBackground(mContext.getResources().getDrawable(
						R.drawable.girls));
				vh.age.setBackground(mContext.getResources().getDrawable(
						R.drawable.girls1));
				if (!mContent.getAge().equals("null")) {
					vh.age.setText(mContent.getAge());
				} else {
					vh.age.setText("");
				}
			}
			if (mContent.getGender().equals("4")) {
				vh.sex.setVisibility(View.GONE);
				vh.age.setVisibility(View.GONE);
			}
		} else {
			vh.myname.setTextColor(Color.parseColor("#d6312f"));
			vh.sex.setVisibility(View.GONE);
			vh.age.setVisibility(View.GONE);
		}

		// getDate must hold whole seconds since the epoch as digits, because parseLong throws on
		// anything else.
		vh.ctime.setText(getStandardDate(mContent.getDate()));

		// 显示头像
		imageLoader.displayImage(mContent.getAvatar(), vh.face_pic,
				options);

		// The listener captures this row's item, so a recycled view is bound to the new uid on
		// every call.
		vh.face_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String see_uid = mContent.getUid();
				Intent intent = new Intent(mContext, Otherdate.class);
				intent.putExtra("see_uid", see_uid);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	static final class ViewHolder {
		TextView tvLetter;
		TextView myname;
		TextView zi_topic;
		TextView ctime;
		TextView is_new;
		TextView zi_topic1;
		TextView sex;
		TextView age;
		ImageView face_pic;
		RelativeLayout fans_item;

	}

	/*
	 * 将时间转换为时间差
	 */
	public String getStandardDate(String timeStr) {

		StringBuffer sb = new StringBuffer();
		// The stored time is in seconds, so it is scaled to milliseconds before the difference
		// from now is taken.
		long t = Long.parseLong(timeStr);
		long time = System.currentTimeMillis() - (t * 1000);
		// time / 1000 is integer division, so ceil has no effect and second is whole seconds
		// rounded down; the other units divide by a float and round up.
		long second = (long) Math.ceil(time / 1000);// 秒前
		long minute = (long) Math.ceil(time / 60 / 1000.0f);// 分钟前
		long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时

		long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天前

		// Example: 90 seconds ago gives time 90000, second 90, minute ceil(1.5)=2, hour 1 and day
		// 1, so the day and hour tests fail and the label is 2 minutes ago. Thirty hours ago gives
		// day ceil(1.25)=2 and a 2-day label.
		if (day - 1 > 0) {
			sb.append(day + "天");
		} else if (hour - 1 > 0) {
			if (hour >= 24) {
				sb.append("1天");
			} else {
				sb.append(hour + "小时");
			}
		} else if (minute - 1 > 0) {
			// Exactly 3600000 ms gives hour 1, so the hour branch is skipped and minute is 60,
			// which prints one hour instead of 60 minutes.
			if (minute == 60) {
				sb.append("1小时");
			} else {
				sb.append(minute + "分钟");
			}
		} else if (second - 1 > 0) {
			// Exactly 60000 ms gives minute 1, so the minute branch is skipped and second is 60,
			// which prints one minute.
			if (second == 60) {
				sb.append("1分钟");
			} else {
				sb.append(second + "秒");
			}
		} else {
			// Under 2000 ms, or a time in the future, leaves second at 1 or less and gives the
			// just-now text, which is the one label that takes no "ago" suffix.
			sb.append("刚刚");
		}
		if (!sb.toString().equals("刚刚")) {
			sb.append("前");
		}
		return sb.toString();
	}

	/**
	 * 返回字符串UTF-8编码的MD5十六进制摘要
	 */

	protected String md5(String s) {

		MessageDigest digest;

		try {

			digest = MessageDigest.getInstance("MD5");

			digest.update(s.getBytes("UTF-8"));

			byte[] messageDigest = digest.digest();

			StringBuilder hexString = new StringBuilder(messageDigest.length * 2);

			for (byte aMessageDigest : messageDigest) {

				// Bytes are masked to 0..255, and values below 0x10 get a leading zero so each
				// byte gives two hex digits, 32 characters in all.
				if ((aMessageDigest & 0xFF) < 0x10)
					hexString.append("0");

				hexString.append(Integer.toHexString(aMessageDigest & 0xFF));

			}

			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {

			throw new RuntimeException("Huh, MD5 should be supported?", e);

		} catch (UnsupportedEncodingException e) {

			throw new RuntimeException("Huh, UTF-8 should be supported?", e);

		}

	}
}
