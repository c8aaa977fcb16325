/*
 * Robolectric tests for the one-to-one and room chat screens. chatWithPartner runs a whole
 * session: it opens RoomChatActivity from the letters list, sends text, a picture and a voice
 * clip, plays the clip, receives a reply from a second GotyeAPI session logged in as the partner,
 * and then reopens the chat to check what is reloaded. rowTypesAndSides drives ChatAdapter
 * directly with hand-built messages. The helpers own, row, idleFor and hold read bubble sides and
 * drive the paused main looper, so every wait in these tests advances the shadow clock instead of
 * sleeping.
 */
package com.galteza.kl.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.job_search_scd.R;
import com.galteza.kl.AppTest;
import com.galteza.kl.jpush.KL_Application;
import com.galteza.kl.tools.Constant;
import com.galteza.kl.tools.Tools;
import com.gotye.api.GotyeAPI;
import com.gotye.api.bean.GotyeImageMessage;
import com.gotye.api.bean.GotyeMessage;
import com.gotye.api.bean.GotyeRichTextMessage;
import com.gotye.api.bean.GotyeRoom;
import com.gotye.api.bean.GotyeTextMessage;
import com.gotye.api.bean.GotyeUser;
import com.gotye.api.bean.GotyeVoiceMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ChatTest extends AppTest {

	/**
	 * Two fixed accounts: ChatAdapter is built with "10001" as the own id, and the partner session
	 * logs in as "10002".
	 */
	private static final GotyeUser ME = new GotyeUser("10001");
	private static final GotyeUser HER = new GotyeUser("10002");

	/** The side of a chat row's visible bubble: true for the own one (avatar right). */
	private static boolean own(View row) {
		Boolean own = null;
		ViewGroup g = (ViewGroup) row;
		for (int i = 0; i < g.getChildCount(); i++) {
			View c = g.getChildAt(i);
			if (c.getVisibility() == View.VISIBLE && c.findViewById(R.id.head_bg) != null) {
				assertNull("one bubble shown", own);
				own = ((ViewGroup) c).getChildAt(0).getId() != R.id.head_bg;
			}
		}
		return own;
	}

	/**
	 * Unwraps the HeaderViewListAdapter so that position 0 is the first message, not a header, and
	 * builds a fresh view because the convertView is null.
	 */
	private static View row(ListView list, int position) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(position, null, list);
	}

	/**
	 * Advances the paused main looper's clock by ms and runs every task that falls due.
	 */
	private static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Presses, keeps the finger down for ms of looper time, then releases. The extra 400 ms idle
	 * after ACTION_UP lets work posted on release run before the caller checks results.
	 */
	private static void hold(View v, long ms) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		idleFor(ms);
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		idleFor(400);
	}

	/** J15: a chat opened from the letters: text, picture, voice, the partner's messages, reopening. */
	@Test
	public void chatWithPartner() throws Exception {
		// The chat is reached from the letters list. The test waits until at least two rows exist,
		// clicks position 1, and reuses the intent that click started, so the title and target
		// come from that row.
		Personal_Letter letters = Robolectric.buildActivity(Personal_Letter.class).setup().get();
		ListView rows = letters.findViewById(R.id.letter_list);
		waitUntil(() -> rows.getChildCount() > 1);
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		Intent intent = shadowOf(letters).getNextStartedActivity();
		ActivityController<RoomChatActivity> controller = Robolectric.buildActivity(RoomChatActivity.class, intent).setup();
		RoomChatActivity chat = controller.get();
		assertEquals("晓雨", ((TextView) chat.findViewById(R.id.top_title)).getText().toString());
		ListView list = chat.findViewById(R.id.chatList);
		// This is the application's message list for HER, read through the same reference for the
		// whole test. Every send and receive below is checked by its size and its entries.
		List<GotyeMessage> msgs = KL_Application.getMessageListByTarget(HER);
		// A second client logged in as the partner, used later to deliver a message into this
		// chat.
		GotyeAPI partner = new GotyeAPI("kl-chat", "10002");
		partner.login("");

		EditText edit = chat.findViewById(R.id.sendTextEdit);
		View send = chat.findViewById(R.id.sendTextBtn);
		// An empty edit box sends nothing, so the list stays empty.
		send.performClick();
		assertEquals(0, msgs.size());
		edit.setText("你好");
		send.performClick();
		waitUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", edit.getText().toString());
		assertEquals("你好", ((GotyeTextMessage) msgs.get(0)).getText());
		assertTrue(own(row(list, 0)));
		// After a successful send, the test polls the server until it reports a new chat for
		// 10002. get returns "" on failure, so polling simply continues.
		String path = Constant.URL.HOST1 + "xmember/is-has-new-chat?uid=10002";
		waitUntil(() -> get(path).contains("\"1\""));

		// 图片 → 选择本地图片 → the gallery's answer
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A real 40×30 PNG is written to the cache directory so the picked URI points at decodable
		// image data.
		File photo = new File(chat.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		chat.findViewById(R.id.pannelBtn).performClick();
		// pannelBtn opens a dialog, and item 0 starts the ACTION_GET_CONTENT pick whose result is
		// fed back below.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertTrue(msgs.get(1) instanceof GotyeImageMessage);
		assertTrue(own(row(list, 1)));
		// a file that is no picture sends nothing
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chat.getCacheDir())));
		assertEquals(2, msgs.size());

		View talk = chat.findViewById(R.id.voiceSendBtn);
		// msgModeBtn switches the input to voice mode, where voiceSendBtn records while it is
		// held.
		chat.findViewById(R.id.msgModeBtn).performClick();
		assertEquals(View.VISIBLE, chat.findViewById(R.id.voiceMode).getVisibility());
		// A 500 ms hold is rejected as too short and adds nothing. A 1500 ms hold stores a voice
		// message whose duration is exactly 1500.
		hold(talk, 500);
		assertEquals("录音时间过短", ShadowToast.getTextOfLatestToast());
		assertEquals(2, msgs.size());
		hold(talk, 1500);
		GotyeVoiceMessage voice = (GotyeVoiceMessage) msgs.get(2);
		assertEquals(1500, voice.getDuration());
		assertTrue(own(row(list, 2)));

		// tapping the voice row plays it until the data's length has passed
		TextView voiceRow = null;
		// Finds the voice row among the laid-out children by its label prefix; the last match
		// wins.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = list.getChildAt(i).findViewById(R.id.text_detail);
			if (t != null && t.getText().toString().startsWith("语音消息")) {
				voiceRow = t;
			}
		}
		voiceRow.performClick();
		idleFor(100);
		assertTrue(voiceRow.getText().toString().endsWith("正在播放"));
		// 100 + 1500 ms after the tap, the label is back to the duration text. 1500 ms shows as "1
		// 秒" here and 3500 ms shows as "3 秒" in rowTypesAndSides, so seconds are cut down, not
		// rounded.
		idleFor(1500);
		assertEquals("语音消息:  时间长度-> 1 秒", voiceRow.getText().toString());

		// The partner session sends "在的". The fourth entry that arrives must be drawn on the other
		// side.
		GotyeTextMessage hi = new GotyeTextMessage("p1", 0, ME, HER);
		hi.setText("在的");
		partner.sendMessageToTarget(hi);
		waitUntil(() -> msgs.size() == 4);
		assertFalse(own(row(list, 3)));

		// After the activity is destroyed and rebuilt with the same intent, the same list
		// reference is expected to hold three messages: the text, the image and the partner's
		// reply. The voice clip is not among them.
		controller.pause().stop().destroy();
		chat = Robolectric.buildActivity(RoomChatActivity.class, intent).setup().get();
		list = chat.findViewById(R.id.chatList);
		assertEquals(3, msgs.size());
		assertEquals("你好", ((GotyeTextMessage) msgs.get(0)).getText());
		assertTrue(own(row(list, 0)));
		assertTrue(((GotyeImageMessage) msgs.get(1)).getImageData().length > 0);
		assertTrue(own(row(list, 1)));
		assertEquals("在的", ((GotyeTextMessage) msgs.get(2)).getText());
		assertFalse(own(row(list, 2)));
	}

	/**
	 * Returns the response body as UTF-8, or "" for any exception, so a failing request reads as
	 * "not yet".
	 */
	private static String get(String path) {
		try {
			return new String(Tools.sendHttpGet(path, null), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/** Row type per message kind (own voice rows apart); rows on the sender's side, also when recycled. */
	@Test
	public void rowTypesAndSides() {
		// Builds six messages in ME/HER pairs. msgs.size() / 2 picks the kind: indices 0–1 are
		// text, 2–3 are image and 4–5 are voice, so even indices come from ME.
		Intent intent = new Intent().putExtra("extra_target", HER);
		RoomChatActivity chat = Robolectric.buildActivity(RoomChatActivity.class, intent).setup().get();
		List<GotyeMessage> msgs = new ArrayList<>();
		for (GotyeUser from : Arrays.asList(ME, HER, ME, HER, ME, HER)) {
			int kind = msgs.size() / 2;
			GotyeMessage m = kind == 0 ? new GotyeTextMessage("t", 0, from == ME ? HER : ME, from)
					: kind == 1 ? new GotyeImageMessage("i", 0, HER, from) : new GotyeVoiceMessage("v", 0, HER, from);
			if (m instanceof GotyeTextMessage) {
				((GotyeTextMessage) m).setText("文字");
			}
			if (m instanceof GotyeVoiceMessage) {
				((GotyeVoiceMessage) m).setDuration(3500);
				((GotyeVoiceMessage) m).setVoiceData(new java.io.ByteArrayOutputStream());
			}
			msgs.add(m);
		}
		// Index 6 is a rich-text message and index 7 is a group message, neither from the own id.
		msgs.add(new GotyeRichTextMessage("r", 0, HER, HER));
		msgs.add(new GotyeGroupMessage(null, 0, null, null));
		// The adapter is given "10001" as the own id, which decides the side of each row.
		ChatAdapter adapter = new ChatAdapter(chat, msgs, "10001", null);
		ListView parent = new ListView(chat);
		// Expected view types by index: text 0, image 1, own voice 5, other voice 2, rich text 3
		// and group 4. Own and other text and image rows share a type, but the two voice rows do
		// not.
		int[] types = { 0, 0, 1, 1, 5, 2, 3, 4 };
		for (int i = 0; i < types.length; i++) {
			assertEquals(types[i], adapter.getItemViewType(i));
		}
		for (int i = 0; i < 6; i++) {
			assertEquals("row " + i, i % 2 == 0, own(adapter.getView(i, null, parent)));
		}
		assertFalse(own(adapter.getView(6, null, parent)));
		assertFalse(own(adapter.getView(7, null, parent)));
		// Recycling must not carry the side over: an own row reused for HER's message turns to the
		// other side, and HER's row reused for ME's image turns own.
		assertFalse(own(adapter.getView(1, adapter.getView(0, null, parent), parent)));
		assertTrue(own(adapter.getView(2, adapter.getView(3, null, parent), parent)));
		// A duration of 3500 ms is shown as "3 秒".
		TextView voice = adapter.getView(4, null, parent).findViewById(R.id.text_detail);
		assertEquals("语音消息:  时间长度-> 3 秒", voice.getText().toString());
	}

	/** A chat room opens with its member button. */
	@Test
	public void roomChatOpens() {
		// Opening with a GotyeRoom target instead of a user makes the member button visible.
		Intent intent = new Intent().putExtra("extra_target", new GotyeRoom(7, "兼职交流"));
		RoomChatActivity room = Robolectric.buildActivity(RoomChatActivity.class, intent).setup().get();
		assertEquals(View.VISIBLE, room.findViewById(R.id.memberBut).getVisibility());
	}
}
