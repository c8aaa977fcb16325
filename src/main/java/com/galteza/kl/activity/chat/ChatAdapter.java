/*
 * Binds a list of chat messages to list rows, building one row layout per message kind and
 * deciding on each bind whether it is drawn as the user's own bubble or the other party's. getView
 * picks a branch by message class. It reuses the holder stored in a recycled row's tag, or builds
 * one through a static factory on TextHolder, ImageHolder or VoiceHolder. Each factory stacks a
 * hidden sender line, a bubble from upper_center_detail (the user's avatar, read from external
 * storage), a bubble from upper_center_othersreply (an avatar loaded from the pic_head URL), and
 * sometimes an extra-data line. The holder then toggles which bubble is visible. Voice rows keep
 * one bubble per side and share the static curPlayPos with every other voice row.
 */
package com.galteza.kl.activity.chat;

import android.app.AlertDialog.Builder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.job_search_scd.R;
import com.gotye.api.GotyeStreamPlayListener;
import com.gotye.api.bean.GotyeImageMessage;
import com.gotye.api.bean.GotyeMessage;
import com.gotye.api.bean.GotyeRichTextMessage;
import com.gotye.api.bean.GotyeTextMessage;
import com.gotye.api.bean.GotyeVoiceMessage;
import com.gotye.api.utils.Log;
import com.gotye.api.utils.StringUtil;
import com.gotye.api.utils.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;

public class ChatAdapter extends BaseAdapter {
	/**
	 * getCount and getItem read this list on every call. The adapter keeps the caller's list, so
	 * changes to it appear once the adapter is notified.
	 */
	private List<GotyeMessage> msgList;
	private GotyeApiActivity context;
	/**
	 * Compared with each sender's username to decide whether a message is the user's own. It also
	 * names the local avatar file: for a uid of abc, the path is the external storage root plus
	 * /abc2.jpg.
	 */
	private String uid;
	/**
	 * The same URL is passed to ImageLoader for every other-party avatar, so all other senders in
	 * this list show one picture.
	 */
	private String pic_head;

	public ChatAdapter(GotyeApiActivity context, List<GotyeMessage> msgList,
			String uid, String pic_head) {
		this.context = context;
		this.msgList = msgList;
		this.uid = uid;
		this.pic_head = pic_head;
	}

	/**
	 * A text row holds both bubbles at once, and setText writes the same string into each.
	 * Switching sides on a recycled row therefore only flips visibility through setMy_detail or
	 * setOthers_detail, with no second text bind.
	 */
	static class TextHolder {
		private View mainView;
		private TextView nameView;
		private TextView textView;
		private TextView textView_other;

		private View convertView;
		private View convertView_other;

		public TextHolder(View mainView, TextView nameView, TextView textView,
				TextView textView_other, View convertView, View convertView_other) {
			this.mainView = mainView;
			this.nameView = nameView;
			this.textView = textView;
			this.textView_other = textView_other;
			this.convertView = convertView;
			this.convertView_other = convertView_other;

		}

		public void setMy_detail() {
			convertView_other.setVisibility(View.GONE);
			convertView.setVisibility(View.VISIBLE);
		}

		public void setOthers_detail() {
			convertView_other.setVisibility(View.VISIBLE);
			convertView.setVisibility(View.GONE);
		}

		public void setText(String text) {
			textView.setText(text);
			textView_other.setText(text);
		}

		public void setName(String name) {
			// nameView is created GONE by every factory, so this text stays hidden unless
			// something changes its visibility.
			nameView.setText("发送者 ： " + name);
		}

		/**
		 * Builds the same two bubbles as createTextLayout but adds the own bubble above the other
		 * one. Both bubbles stay visible until getView calls setMy_detail or setOthers_detail.
		 */
		public static TextHolder createTextLayout_myself(Context context,
				String uid, String url) {
			TextView nameView = new TextView(context);
			nameView.setVisibility(View.GONE);
			LinearLayout textContent = new LinearLayout(context);
			// A 20 dp left inset, converted to pixels by GraphicsUtil.
			textContent.setPadding(GraphicsUtil.dipToPixel(20), 0, 0, 0);
			textContent.setOrientation(LinearLayout.VERTICAL);
			// 加载头像
			LayoutInflater inflater_my = LayoutInflater.from(context);
			// Inflating with a null parent drops the layout root's own layout params. The addView
			// calls below supply WRAP_CONTENT in their place.
			View convertView = inflater_my.inflate(
					R.layout.upper_center_detail, null);
			ImageView image_detail = (ImageView) convertView
					.findViewById(R.id.image_detail);
			ImageView head_bg = (ImageView) convertView.findViewById(R.id.head_bg);
			TextView chat_detail = (TextView) convertView
					.findViewById(R.id.text_detail);
			// The avatar is looked up fresh every time a row is built, so replacing the file
			// changes new rows but not rows that already exist.
			String IMAGE_FILE_NAME_SCD = uid + "2.jpg";
			String img = Environment.getExternalStorageDirectory() + "/"
					+ IMAGE_FILE_NAME_SCD;

			BitmapFactory.Options options_my = new BitmapFactory.Options();
			// A sample size of 2 decodes at half width and half height. For example, a 400x400
			// file becomes 200x200, using a quarter of the memory.
			options_my.inSampleSize = 2;
			Bitmap bm = BitmapFactory.decodeFile(img, options_my);
			// decodeFile returns null when the file is missing or cannot be decoded. main_bg2 is
			// set as the background in both branches, and the bitmap is laid over it only when
			// decoding worked.
			if (bm != null) {
				head_bg.setBackgroundResource(R.drawable.main_bg2);
				head_bg.setImageBitmap(bm);
			} else {
				head_bg.setBackgroundResource(R.drawable.main_bg2);
			}

			// display others view
			LayoutInflater inflater = LayoutInflater.from(context);
			View convertView_other = inflater.inflate(
					R.layout.upper_center_othersreply, null);
			ImageView image_detail_other = (ImageView) convertView_other
					.findViewById(R.id.image_detail);
			ImageView head_bg_other = (ImageView) convertView_other
					.findViewById(R.id.head_bg);
			TextView chat_detail_other = (TextView) convertView_other
					.findViewById(R.id.text_detail);
			// The shared ImageLoader instance must already be initialised with a configuration, or
			// displayImage will refuse to run.
			ImageLoader imageLoader = ImageLoader.getInstance();
			// myphoto is shown while loading, for an empty URL and on failure. Results are cached
			// in memory and on disk, and the corners are rounded with a radius of 40 pixels.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.myphoto)
					.showImageForEmptyUri(R.drawable.myphoto)
					.showImageOnFail(R.drawable.myphoto).cacheInMemory(true)
					.cacheOnDisc(true)
					.displayer(new RoundedBitmapDisplayer(40)).build();

			// Loads asynchronously and returns at once; the avatar appears later in head_bg_other.
			imageLoader.displayImage(url, head_bg_other, options);

			textContent.addView(nameView, LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			textContent.addView(convertView,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			textContent.addView(convertView_other,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			// Both layouts also serve image rows, so a text row must hide the image slot and show
			// the text slot in each bubble.
			image_detail.setVisibility(View.GONE);
			chat_detail.setVisibility(View.VISIBLE);
			image_detail_other.setVisibility(View.GONE);
			chat_detail_other.setVisibility(View.VISIBLE);
			return new TextHolder(textContent, nameView, chat_detail,
					chat_detail_other, convertView, convertView_other);

		}

		/**
		 * Builds the same structure as createTextLayout_myself, but with the other party's bubble
		 * first.
		 */
		public static TextHolder createTextLayout(Context context, String uid,
				String url) {
			TextView nameView = new TextView(context);
			nameView.setVisibility(View.GONE);
			LinearLayout textContent = new LinearLayout(context);
			textContent.setPadding(GraphicsUtil.dipToPixel(20), 0, 0, 0);
			textContent.setOrientation(LinearLayout.VERTICAL);
			// 加载头像
			LayoutInflater inflater_my = LayoutInflater.from(context);
			View convertView = inflater_my.inflate(
					R.layout.upper_center_detail, null);
			ImageView image_detail = (ImageView) convertView
					.findViewById(R.id.image_detail);
			ImageView head_bg = (ImageView) convertView.findViewById(R.id.head_bg);
			TextView chat_detail = (TextView) convertView
					.findViewById(R.id.text_detail);
			String IMAGE_FILE_NAME_SCD = uid + "2.jpg";
			String img = Environment.getExternalStorageDirectory() + "/"
					+ IMAGE_FILE_NAME_SCD;

			BitmapFactory.Options options_my = new BitmapFactory.Options();
			options_my.inSampleSize = 2;
			Bitmap bm = BitmapFactory.decodeFile(img, options_my);
			if (bm != null) {
				head_bg.setBackgroundResource(R.drawable.main_bg2);
				head_bg.setImageBitmap(bm);
			} else {
				head_bg.setBackgroundResource(R.drawable.main_bg2);
			}

			// display others view
			LayoutInflater inflater = LayoutInflater.from(context);
			View convertView_other = inflater.inflate(
					R.layout.upper_center_othersreply, null);
			ImageView image_detail_other = (ImageView) convertView_other
					.findViewById(R.id.image_detail);
			ImageView head_bg_other = (ImageView) convertView_other
					.findViewById(R.id.head_bg);
			TextView chat_detail_other = (TextView) convertView_other
					.findViewById(R.id.text_detail);
			ImageLoader imageLoader = ImageLoader.getInstance();
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.myphoto)
					.showImageForEmptyUri(R.drawable.myphoto)
					.showImageOnFail(R.drawable.myphoto).cacheInMemory(true)
					.cacheOnDisc(true)
					.displayer(new RoundedBitmapDisplayer(40)).build();

			imageLoader.displayImage(url, head_bg_other, options);

			textContent.addView(nameView, LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			textContent.addView(convertView_other,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			textContent.addView(convertView,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			image_detail_other.setVisibility(View.GONE);
			chat_detail_other.setVisibility(View.VISIBLE);
			image_detail.setVisibility(View.GONE);
			chat_detail.setVisibility(View.VISIBLE);

			return new TextHolder(textContent, nameView, chat_detail,
					chat_detail_other, convertView, convertView_other);

		}

		public View getMainView() {
			return mainView;
		}

		public void setMainView(View mainView) {
			this.mainView = mainView;
		}
	}

	/**
	 * The constructor's convertView slot receives the upper_center_othersreply view and
	 * convertView_other receives upper_center_detail. That makes setMy_detail show the other-party
	 * layout, which is why getView calls setMy_detail for other senders' images.
	 */
	static class ImageHolder {
		private View mainView;
		private TextView nameView;
		private ImageView imageView;
		private ImageView imageView_my;
		private TextView extraDataView;

		private View convertView;
		private View convertView_other;

		/**
		 * imageView_my comes before imageView in the parameter order, unlike the field order.
		 * Callers pass the othersreply image first.
		 */
		public ImageHolder(View mainView, TextView nameView,
				ImageView imageView_my, ImageView imageView,
				TextView extraDataView, View convertView, View convertView_other) {
			this.mainView = mainView;
			this.nameView = nameView;
			this.imageView = imageView;
			this.extraDataView = extraDataView;

			this.imageView_my = imageView_my;

			this.convertView_other = convertView_other;
			this.convertView = convertView;
		}

		public void setMy_detail() {
			convertView_other.setVisibility(View.GONE);
			convertView.setVisibility(View.VISIBLE);
		}

		public void setOthers_detail() {
			convertView_other.setVisibility(View.VISIBLE);
			convertView.setVisibility(View.GONE);
		}

		/**
		 * Decodes the full image if present, otherwise the thumbnail. If neither gives a bitmap,
		 * it falls back to pic_miss. The same bitmap goes into both bubbles, and each gets a click
		 * handler that opens a dialog.
		 */
		public void setImage(final GotyeApiActivity context,
				final byte[] thumbnailData, final byte[] imageData,
				final String downloadUrl) {
			Bitmap bitmap = null;
			if (imageData != null) {
				bitmap = BitmapFactory.decodeByteArray(imageData, 0,
						imageData.length);
			} else if (thumbnailData != null) {
				bitmap = BitmapFactory.decodeByteArray(thumbnailData, 0,
						thumbnailData.length);
			}

			if (bitmap == null) {
				// This fallback is also reached from getView when there is no image data: a
				// missing thumbnail arrives as a zero-length array, which decodes to no bitmap.
				bitmap = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.pic_miss);
			}
			Log.i("TAG", bitmap + "===" + downloadUrl);

			imageView.setImageBitmap(bitmap);

			// Each tap decodes the bytes again, with no sampling, into a new dialog built from
			// scd_act_chat_detail. The dialog is shown at once through AlertDialog.Builder.
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Builder builder = new Builder(context);
					View view = context.getLayoutInflater().inflate(
							R.layout.scd_act_chat_detail, null);
					ImageView imageView1 = (ImageView) view
							.findViewById(R.id.imageview1);
					if (imageData != null) {
						Bitmap bitmap1 = BitmapFactory.decodeByteArray(
								imageData, 0, imageData.length);
						imageView1.setImageBitmap(bitmap1);
					} else if (thumbnailData != null) {
						Bitmap bitmap2 = BitmapFactory.decodeByteArray(
								thumbnailData, 0, thumbnailData.length);
						imageView1.setImageBitmap(bitmap2);
					}
					builder.setView(view);
					builder.show();
				}
			});

			// Setting the bitmap on both image views lets a recycled row switch sides without
			// decoding again.
			imageView_my.setImageBitmap(bitmap);
			imageView_my.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Builder builder = new Builder(context);
					View view = context.getLayoutInflater().inflate(
							R.layout.scd_act_chat_detail, null);
					ImageView imageView1 = (ImageView) view
							.findViewById(R.id.imageview1);
					if (imageData != null) {
						Bitmap bitmap1 = BitmapFactory.decodeByteArray(
								imageData, 0, imageData.length);
						imageView1.setImageBitmap(bitmap1);
					} else if (thumbnailData != null) {
						Bitmap bitmap2 = BitmapFactory.decodeByteArray(
								thumbnailData, 0, thumbnailData.length);
						imageView1.setImageBitmap(bitmap2);
					}
					builder.setView(view);
					builder.show();
				}
			});
		}

		public void setName(String name) {
			nameView.setText("发送者 ： " + name);
		}

		/**
		 * Own and other-party image rows share view type 1, so this layout must serve both. The
		 * upper_center_detail bubble is added first, then othersreply, then an empty extra-data
		 * line.
		 */
		public static ImageHolder createTextLayout(Context context, String uid,
				String url) {
			TextView nameView = new TextView(context);
			nameView.setVisibility(View.GONE);
			LinearLayout imageContent = new LinearLayout(context);
			imageContent.setPadding(GraphicsUtil.dipToPixel(20), 0, 0, 0);
			imageContent.setOrientation(LinearLayout.VERTICAL);
			// 加载头像

			LayoutInflater inflater = LayoutInflater.from(context);
			View convertView = inflater.inflate(
					R.layout.upper_center_detail, null);
			ImageView image_detail = (ImageView) convertView
					.findViewById(R.id.image_detail);
			ImageView head_bg = (ImageView) convertView.findViewById(R.id.head_bg);
			TextView chat_detail = (TextView) convertView
					.findViewById(R.id.text_detail);
			String IMAGE_FILE_NAME_SCD = uid + "2.jpg";
			String img = Environment.getExternalStorageDirectory() + "/"
					+ IMAGE_FILE_NAME_SCD;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			Bitmap bm = BitmapFactory.decodeFile(img, options);
			if (bm != null) {
				head_bg.setBackgroundResource(R.drawable.main_bg2);
				head_bg.setImageBitmap(bm);
			} else {
				head_bg.setBackgroundResource(R.drawable.main_bg2);
			}
			// display others view
			LayoutInflater inflater_my = LayoutInflater.from(context);
			View convertView_my = inflater_my.inflate(
					R.layout.upper_center_othersreply, null);
			ImageView image_detail_my = (ImageView) convertView_my
					.findViewById(R.id.image_detail);
			ImageView head_bg_my = (ImageView) convertView_my
					.findViewById(R.id.head_bg);
			TextView chat_detail_my = (TextView) convertView_my
					.findViewById(R.id.text_detail);

			ImageLoader imageLoader = ImageLoader.getInstance();
			DisplayImageOptions options_my = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.myphoto)
					.showImageForEmptyUri(R.drawable.myphoto)
					.showImageOnFail(R.drawable.myphoto).cacheInMemory(true)
					.cacheOnDisc(true)
					.displayer(new RoundedBitmapDisplayer(40)).build();

			imageLoader.displayImage(url, head_bg_my, options_my);

			imageContent.addView(nameView,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			imageContent.addView(convertView, LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			imageContent.addView(convertView_my,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// A plain line under the bubbles. getView hides it when the message has no extra data.
			TextView extraDataView = new TextView(context);
			imageContent.addView(extraDataView,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			// The reverse of the text rows: image slots are shown and text slots hidden in both
			// bubbles.
			image_detail_my.setVisibility(View.VISIBLE);
			chat_detail_my.setVisibility(View.GONE);
			image_detail.setVisibility(View.VISIBLE);
			chat_detail.setVisibility(View.GONE);
			// image_detail_my and convertView_my, taken from othersreply, fill the holder's
			// imageView_my and convertView slots.
			return new ImageHolder(imageContent, nameView, image_detail_my,
					image_detail, extraDataView, convertView_my, convertView);

		}

		/**
		 * Inflates othersreply before upper_center_detail, but adds the children in the same order
		 * as createTextLayout. The holder wiring is also identical, so both factories give the
		 * same row.
		 */
		public static ImageHolder createTextLayout_myself(Context context,
				String uid, String url) {
			TextView nameView = new TextView(context);
			nameView.setVisibility(View.GONE);
			LinearLayout imageContent = new LinearLayout(context);
			imageContent.setPadding(GraphicsUtil.dipToPixel(20), 0, 0, 0);
			imageContent.setOrientation(LinearLayout.VERTICAL);
			// display others view
			LayoutInflater inflater_my = LayoutInflater.from(context);
			View convertView_my = inflater_my.inflate(
					R.layout.upper_center_othersreply, null);
			ImageView image_detail_my = (ImageView) convertView_my
					.findViewById(R.id.image_detail);
			ImageView head_bg_my = (ImageView) convertView_my
					.findViewById(R.id.head_bg);
			TextView chat_detail_my = (TextView) convertView_my
					.findViewById(R.id.text_detail);

			ImageLoader imageLoader = ImageLoader.getInstance();
			DisplayImageOptions options_my = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.myphoto)
					.showImageForEmptyUri(R.drawable.myphoto)
					.showImageOnFail(R.drawable.myphoto).cacheInMemory(true)
					.cacheOnDisc(true)
					.displayer(new RoundedBitmapDisplayer(40)).build();

			imageLoader.displayImage(url, head_bg_my, options_my);
			// 加载头像


			LayoutInflater inflater = LayoutInflater.from(context);
			View convertView = inflater.inflate(
					R.layout.upper_center_detail, null);
			ImageView image_detail = (ImageView) convertView
					.findViewById(R.id.image_detail);
			ImageView head_bg = (ImageView) convertView.findViewById(R.id.head_bg);
			TextView chat_detail = (TextView) convertView
					.findViewById(R.id.text_detail);
			String IMAGE_FILE_NAME_SCD = uid + "2.jpg";
			String img = Environment.getExternalStorageDirectory() + "/"
					+ IMAGE_FILE_NAME_SCD;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			Bitmap bm = BitmapFactory.decodeFile(img, options);
			if (bm != null) {
				head_bg.setBackgroundResource(R.drawable.main_bg2);
				head_bg.setImageBitmap(bm);
			} else {
				head_bg.setBackgroundResource(R.drawable.main_bg2);
			}

			imageContent.addView(nameView,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			imageContent.addView(convertView,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			imageContent.addView(convertView_my,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			TextView extraDataView = new TextView(context);
			imageContent.addView(extraDataView,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			image_detail.setVisibility(View.VISIBLE);
			chat_detail.setVisibility(View.GONE);
			image_detail_my.setVisibility(View.VISIBLE);
			chat_detail_my.setVisibility(View.GONE);
			return new ImageHolder(imageContent, nameView, image_detail_my,
					image_detail, extraDataView, convertView_my, convertView);

		}

		public View getMainView() {
			return mainView;
		}

		public void setMainView(View mainView) {
			this.mainView = mainView;
		}
	}

	/*
	 * 多媒体消息处理
	 */
	static class VoiceHolder {
		/**
		 * The extra-data line; getView hides it when the voice message carries no extra data.
		 */
		private TextView exraView;
		private View mainView;
		private TextView nameView;
		/**
		 * Left package-private because the click and play-stop closures read and update it.
		 */
		TextView voiceView;
		/**
		 * The base label, such as the duration text. Playing and download-status suffixes are
		 * appended to it, and the base is restored when playback stops.
		 */
		String voiceText;

		public VoiceHolder(View mainView, TextView nameView, TextView voiceView,
				TextView extraDataView) {
			this.mainView = mainView;
			this.nameView = nameView;
			this.voiceView = voiceView;
			this.exraView = extraDataView;
		}

		/**
		 * Stores the base label for the second setVoice, which builds every label from it.
		 */
		public void setVoice(String voice) {
			voiceText = voice;
			voiceView.setText(voiceText);
		}

		public void setName(String name) {
			nameView.setText("发送者 ： " + name);
		}

		/**
		 * Requires setVoice(String) to have run first, since every label here starts from
		 * voiceText. A null bout means the voice data is not available yet. In that case clicks
		 * are removed, a stream playing at this position is stopped, and the status stored for
		 * this message in the map is appended.
		 */
		public void setVoice(final GotyeApiActivity context,
				HashMap<GotyeMessage, String> voiceDownloadStatusMap,
				final GotyeVoiceMessage msg, final int position,
				final ByteArrayOutputStream bout) {
			if (bout == null) {
				// A recycled view may still carry the previous row's play handler, so it is
				// cleared while this row has no data.
				voiceView.setOnClickListener(null);
				if (curPlayPos == position)
					context.getApi().stopPlayStream();
				voiceView.setText(voiceText
						+ voiceDownloadStatusMap.get(msg));
			} else {
				// Only the row whose position equals curPlayPos gets the playing suffix. Every
				// other row gets the plain label, so rebinding a row clears a stale marker.
				if (curPlayPos == position) {
					voiceView.setText(voiceText + "  正在播放");
				} else {
					voiceView.setText(voiceText);
				}
				// The bubble is made clickable explicitly before the playback handler is attached.
				voiceView.setClickable(true);
				voiceView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Any running stream is stopped first, so at most one plays. Tapping the
						// row that is playing just stops it and clears curPlayPos to -1.
						context.getApi().stopPlayStream();
						if (curPlayPos == position) {
							curPlayPos = -1;
						} else {
							// The marker and label are posted to the view's UI thread queue. They
							// run after this click handler returns, by which time startPlayStream
							// has been called.
							voiceView.post(new Runnable() {

								@Override
								public void run() {
									curPlayPos = position;
									voiceView.setText(voiceText + "  正在播放");
								}
							});
							// Each tap wraps a fresh copy of the recorded bytes, since toByteArray
							// copies, so playback always starts from the beginning.
							context.getApi().startPlayStream(
									new ByteArrayInputStream(bout
											.toByteArray()),
									new GotyeStreamPlayListener() {

										@Override
										public void onPlayStop() {
											// Posting keeps the curPlayPos reset and the label
											// restore on the UI thread, alongside the other
											// changes to this view.
											voiceView.post(new Runnable() {

												@Override
												public void run() {
													curPlayPos = -1;
													voiceView.setText(voiceText);
												}
											});

										}

										@Override
										public void onPlayStart() {

										}

										@Override
										public void onPlaying(float arg0) {

										}
									});
						}
					}
				});
			}
		}

		/**
		 * Voice rows hold a single bubble whose side is fixed when the row is created. Nothing on
		 * later binds switches it, so own and others' voice rows are separate view types.
		 */
		public static VoiceHolder createTextLayout(Context context, String uid,
				String url) {
			TextView nameView = new TextView(context);
			nameView.setVisibility(View.GONE);
			LinearLayout voiceContent = new LinearLayout(context);
			voiceContent.setPadding(GraphicsUtil.dipToPixel(20), 0, 0, 0);
			voiceContent.setOrientation(LinearLayout.VERTICAL);
			LayoutInflater inflater = LayoutInflater.from(context);
			// The other-party voice bubble uses the othersreply layout with the avatar loaded from
			// the URL. The uid parameter is not read here.
			View convertView = inflater.inflate(
					R.layout.upper_center_othersreply, null);
			ImageView image_detail = (ImageView) convertView
					.findViewById(R.id.image_detail);
			ImageView head_bg = (ImageView) convertView
					.findViewById(R.id.head_bg);
			TextView chat_detail = (TextView) convertView
					.findViewById(R.id.text_detail);
			ImageLoader imageLoader = ImageLoader.getInstance();
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.myphoto)
					.showImageForEmptyUri(R.drawable.myphoto)
					.showImageOnFail(R.drawable.myphoto).cacheInMemory(true)
					.cacheOnDisc(true)
					.displayer(new RoundedBitmapDisplayer(40)).build();

			imageLoader.displayImage(url, head_bg, options);
			TextView extraDataView = new TextView(context);
			voiceContent.addView(nameView,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			voiceContent.addView(convertView,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			voiceContent.addView(extraDataView,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			image_detail.setVisibility(View.GONE);
			chat_detail.setVisibility(View.VISIBLE);
			return new VoiceHolder(voiceContent, nameView, chat_detail,
					extraDataView);
		}

		/**
		 * The own voice bubble needs no URL. It shows the local uid avatar file and, when the file
		 * cannot be decoded, uses myphoto as the background instead of main_bg2.
		 */
		public static VoiceHolder createTextLayout_myself(Context context,
				String uid) {
			TextView nameView = new TextView(context);
			nameView.setVisibility(View.GONE);
			LinearLayout voiceContent = new LinearLayout(context);
			voiceContent.setPadding(GraphicsUtil.dipToPixel(20), 0, 0, 0);
			voiceContent.setOrientation(LinearLayout.VERTICAL);
			LayoutInflater inflater = LayoutInflater.from(context);
			View convertView = inflater.inflate(
					R.layout.upper_center_detail, null);
			ImageView image_detail = (ImageView) convertView
					.findViewById(R.id.image_detail);
			ImageView head_bg = (ImageView) convertView
					.findViewById(R.id.head_bg);
			TextView chat_detail = (TextView) convertView
					.findViewById(R.id.text_detail);
			String IMAGE_FILE_NAME_SCD = uid + "2.jpg";
			String img = Environment.getExternalStorageDirectory() + "/"
					+ IMAGE_FILE_NAME_SCD;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			Bitmap bm = BitmapFactory.decodeFile(img, options);
			if (bm != null) {
				head_bg.setImageBitmap(bm);
			} else {
				head_bg.setBackgroundResource(R.drawable.myphoto);
			}
			TextView extraDataView = new TextView(context);
			voiceContent.addView(nameView,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			voiceContent.addView(convertView,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			voiceContent.addView(extraDataView,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			image_detail.setVisibility(View.GONE);
			chat_detail.setVisibility(View.VISIBLE);
			return new VoiceHolder(voiceContent, nameView, chat_detail,
					extraDataView);
		}

		public View getMainView() {
			return mainView;
		}

		public void setMainView(View mainView) {
			this.mainView = mainView;
		}
	}



	/**
	 * Shared by every adapter instance and holder. It holds the list position of the voice row now
	 * playing, or -1 when none is playing.
	 */
	static int curPlayPos = -1;

	@Override
	public int getCount() {
		return msgList.size();
	}

	@Override
	public GotyeMessage getItem(int position) {
		return msgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so an id follows the slot in the list rather than the message.
		return position;
	}

	/**
	 * Must equal the number of distinct values getItemViewType can return (0 to 5). A recycled row
	 * is only handed back for the same type, which is what lets getView cast getTag() straight to
	 * the holder class of that branch.
	 */
	@Override
	public int getViewTypeCount() {
		return 6;
	}

	/**
	 * Types 0 to 4 follow the order of the instanceof branches in getView; own voice rows are 5,
	 * since a voice row's side is fixed when it is built. Any other message type falls to
	 * BaseAdapter's default, 0, the same type as plain text.
	 */
	@Override
	public int getItemViewType(int position) {
		// For example, a voice message whose sender username equals uid gives 5, another sender's
		// voice message gives 2, and any text message gives 0 whatever its sender.
		GotyeMessage msg = getItem(position);
		return msg instanceof GotyeTextMessage ? 0 : msg instanceof GotyeImageMessage ? 1
				: msg instanceof GotyeVoiceMessage ? (uid.equals(msg.getSender().getUsername()) ? 5 : 2)
						: msg instanceof GotyeRichTextMessage ? 3
								: msg instanceof GotyeGroupMessage ? 4 : super
										.getItemViewType(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each branch reuses the holder from a recycled row's tag or builds one. The view type
		// guarantees that the tag belongs to that branch's holder class.
		GotyeMessage msg = getItem(position);
		if (msg instanceof GotyeTextMessage) {
			// The sender's username, then a time label, then createTime formatted as yyyy-MM-dd
			// HH:mm:ss.
			final String nameAndTime = msg.getSender().getUsername() + "  时间："
					+ TimeUtil.secondsToStringFromServer(msg.getCreateTime(),
							"yyyy-MM-dd HH:mm:ss");
			final TextHolder holder;
			// The factory is picked by the first sender this view shows. Type 0 rows are later
			// reused for either sender, so the side is set again below.
			if (convertView == null) {
				// Logs the sender's username each time a new text row is built.
				Log.e("TAG", msg.getSender().getUsername());

				if (!uid.equals(msg.getSender().getUsername())) {
					holder = TextHolder.createTextLayout(context, uid, pic_head);
				} else {
					holder = TextHolder.createTextLayout_myself(context, uid,
							pic_head);
				}
				convertView = holder.getMainView();
				convertView.setTag(holder);
			} else {
				holder = (TextHolder) convertView.getTag();
			}

			// Must run on every bind, not only at creation, because a recycled text row may last
			// have shown the other side.
			if (!uid.equals(msg.getSender().getUsername())) {
				holder.setOthers_detail();
			} else {
				holder.setMy_detail();

			}

			GotyeTextMessage txtMsg = (GotyeTextMessage) msg;
			holder.setText(txtMsg.getText()
					+ (txtMsg.getExtraData() == null ? "" : ""));// 判断是否有额外参数
			holder.setName(nameAndTime);

		} else if (msg instanceof GotyeImageMessage) {
			final String nameAndTime = msg.getSender().getUsername() + "  时间："
					+ TimeUtil.secondsToStringFromServer(msg.getCreateTime(),
							"yyyy-MM-dd HH:mm:ss");
			final ImageHolder holder;
			if (convertView == null) {

				if (!uid.equals(msg.getSender().getUsername())) {
					holder = ImageHolder.createTextLayout(context, uid,
							pic_head);
				} else {
					holder = ImageHolder.createTextLayout_myself(context, uid,
							pic_head);
				}
				convertView = holder.getMainView();
				convertView.setTag(holder);
			} else {
				holder = (ImageHolder) convertView.getTag();
			}
			// Because of how the image holder's slots are wired, setMy_detail shows the
			// othersreply bubble for other senders, and setOthers_detail shows the
			// upper_center_detail bubble for the user.
			if (!uid.equals(msg.getSender().getUsername())) {
				holder.setMy_detail();
			} else {
				holder.setOthers_detail();
			}
			GotyeImageMessage imgMsg = (GotyeImageMessage) msg;
			byte[] thumbData = imgMsg.getThumbnailData();
			// An empty array replaces a missing thumbnail, so setImage never receives null for it.
			if (thumbData == null) {
				thumbData = new byte[0];
			}
			holder.setImage(context, thumbData, imgMsg.getImageData(),
					imgMsg.getDownloadUrl());
			// Only hides the line; nothing in this branch shows it again.
			if (imgMsg.getExtraData() == null)
				holder.extraDataView.setVisibility(View.GONE);
			holder.setName(nameAndTime);
		} else if (msg instanceof GotyeVoiceMessage) {

			final String nameAndTime = msg.getSender().getUsername()
					+ "  时间："
					+ TimeUtil.secondsToStringFromServer(msg.getCreateTime(),
							"yyyy-MM-dd HH:mm:ss");
			final VoiceHolder holder;
			if (convertView == null) {
				// Recycling cannot mix sides here, because own and other voice rows have different
				// view types. The factory choice is therefore final.
				if (!uid.equals(msg.getSender().getUsername())) {
					holder = VoiceHolder.createTextLayout(context, uid,
							pic_head);
				} else {
					holder = VoiceHolder.createTextLayout_myself(context, uid);
				}
				convertView = holder.getMainView();
				convertView.setTag(holder);
			} else {
				holder = (VoiceHolder) convertView.getTag();
			}

			final GotyeVoiceMessage voiceMsg = (GotyeVoiceMessage) msg;
			// The duration is divided by 1000 with integer truncation and labelled in seconds:
			// 3500 gives 3, and 999 gives 0.
			holder.setVoice("语音消息:  " + "时间长度-> "
					+ (voiceMsg.getDuration() / 1000L) + " 秒");
			// Must follow the label call above. getVoiceData returning null sends the holder into
			// its download-status branch, using the map held by OffLine.
			holder.setVoice(context, OffLine.voiceDownloadStatusMap, voiceMsg,
					position, voiceMsg.getVoiceData());
			holder.setName(nameAndTime);
			if (voiceMsg.getExtraData() == null)
				holder.exraView.setVisibility(View.GONE);

		} else if (msg instanceof GotyeRichTextMessage) {
			final String nameAndTime = msg.getSender().getUsername() + "  时间："
					+ TimeUtil.secondsToStringFromServer(msg.getCreateTime(),
							"yyyy-MM-dd HH:mm:ss");
			final TextHolder holder;
			if (convertView == null) {
				// Rich-text rows always use the other-party factory; the side is chosen on every bind
				// below, as for text rows.
				holder = TextHolder.createTextLayout(context, uid, pic_head);
				convertView = holder.getMainView();
				convertView.setTag(holder);
			} else {
				holder = (TextHolder) convertView.getTag();
			}
			if (!uid.equals(msg.getSender().getUsername())) {
				holder.setOthers_detail();
			} else {
				holder.setMy_detail();
			}
			GotyeRichTextMessage richMsg = (GotyeRichTextMessage) msg;
			// The rich text goes through StringUtil.getString and is prefixed with the literal
			// word richText and a space.
			holder.setText("richText "
					+ StringUtil.getString(richMsg.getRichText())
					+ (richMsg.getExtraData() == null ? "" : ""));
			holder.setName(nameAndTime);
		} else if (msg instanceof GotyeGroupMessage) {
			// Group rows set only the text; no name or time is applied. These notices have no
			// sender and show on the other party's side.
			final TextHolder holder;
			if (convertView == null) {
				holder = TextHolder.createTextLayout(context, uid, pic_head);
				convertView = holder.getMainView();
				convertView.setTag(holder);
			} else {
				holder = (TextHolder) convertView.getTag();
			}
			holder.setOthers_detail();
			GotyeGroupMessage groupMsg = (GotyeGroupMessage) msg;
			holder.setText(groupMsg.getText());
		}
		// Either the newly built row or the recycled one, now bound to this position. A message of
		// any other class returns the view unchanged.
		return convertView;
	}

}
