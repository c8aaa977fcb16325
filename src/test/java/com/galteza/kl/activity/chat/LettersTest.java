/*
 * Tests the private-letter list. The first test enters it through Villager's reply button, then
 * checks each row's partner name, last content, relative time, unread marker and sex and age
 * badges, including the official account's row and a recycled row. It then checks the intents for
 * the avatar tap (Otherdate) and the row tap (RoomChatActivity). relativeTime calls
 * Personal_LetterAdapter.getStandardDate directly on epoch-second strings.
 */
package com.galteza.kl.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.job_search_scd.R;
import com.galteza.kl.AppTest;
import com.galteza.kl.activity.Villager;
import com.galteza.kl.activity.mydate.Focus;
import com.galteza.kl.adapter.Personal_LetterAdapter;
import com.gotye.api.bean.GotyeUser;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A fixed screen size sets how many rows the list lays out as children, and the test waits for
 * exactly five.
 */
@Config(qualifiers = "w360dp-h800dp")
public class LettersTest extends AppTest {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int shown(View row, int id) {
		return row.findViewById(id).getVisibility();
	}

	/**
	 * Returns the resource id the view's background drawable was created from, so badges can be
	 * compared with R.drawable ids.
	 */
	private static int background(View row, int id) {
		return shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** J14: the letters, newest first, each with its partner, content, time, marker and badges. */
	@Test
	public void lettersShowEachPartnerAndOpenProfileAndChat() {
		// Villager's blinking reply button: 10001 has unread letters
		Villager villager = Robolectric.buildActivity(Villager.class).setup().get();
		// The button only becomes visible once the server reports unread letters for 10001. Its
		// click starts the activity built next.
		View newReply = villager.findViewById(R.id.new_reply);
		waitUntil(() -> newReply.getVisibility() == View.VISIBLE);
		newReply.performClick();
		Intent open = shadowOf(villager).getNextStartedActivity();
		Personal_Letter letters = Robolectric.buildActivity(Personal_Letter.class, open).setup().get();
		ListView list = letters.findViewById(R.id.letter_list);
		waitUntil(() -> list.getChildCount() == 5);

		View girl = list.getChildAt(0);
		assertEquals("米粒", text(girl, R.id.myname));
		assertEquals("家教的联系方式能给我一下吗", text(girl, R.id.zi_topic1));
		assertEquals("5分钟前", text(girl, R.id.ctime));
		assertEquals(View.VISIBLE, shown(girl, R.id.is_new));
		assertEquals("19", text(girl, R.id.age));
		// Sex and age badges switch drawables by gender: girls/girls1 here, man for 阿杰.
		assertEquals(R.drawable.girls, background(girl, R.id.sex));
		assertEquals(R.drawable.girls1, background(girl, R.id.age));
		assertEquals("3小时前", text(list.getChildAt(1), R.id.ctime));

		// 10003: the latest letter is the own answer, already read
		View man = list.getChildAt(2);
		assertEquals("阿杰", text(man, R.id.myname));
		assertEquals("还招，周末两天", text(man, R.id.zi_topic1));
		assertEquals("2天前", text(man, R.id.ctime));
		// is_new is hidden because the latest letter in this conversation is the own answer.
		assertEquals(View.GONE, shown(man, R.id.is_new));
		assertEquals("23", text(man, R.id.age));
		assertEquals(R.drawable.man, background(man, R.id.sex));

		View official = list.getChildAt(3);
		assertEquals("兼职小秘书", text(official, R.id.myname));
		// The official account's name is red, and both badges are hidden.
		assertEquals(Color.parseColor("#d6312f"), ((TextView) official.findViewById(R.id.myname)).getCurrentTextColor());
		assertEquals(View.GONE, shown(official, R.id.sex));
		assertEquals(View.GONE, shown(official, R.id.age));

		// the official row recycled for 阿杰 without a nickname or age
		Personal_LetterAdapter adapter = (Personal_LetterAdapter) list.getAdapter();
		Focus jie = (Focus) adapter.getItem(2);
		jie.setNike_name("null");
		jie.setAge("null");
		View recycled = adapter.getView(2, adapter.getView(3, null, list), list);
		assertEquals("", text(recycled, R.id.myname));
		assertEquals("", text(recycled, R.id.age));
		assertEquals(View.VISIBLE, shown(recycled, R.id.sex));

		official.findViewById(R.id.face_pic).performClick();
		Intent profile = shadowOf(letters).getNextStartedActivity();
		// The avatar tap opens Otherdate with the partner's uid in see_uid.
		assertEquals(Otherdate.class.getName(), profile.getComponent().getClassName());
		assertEquals("10000", profile.getStringExtra("see_uid"));

		// The row tap passes name, target user, talk_to id and avatar URL to RoomChatActivity.
		list.performItemClick(girl, 0, 0);
		Intent chat = shadowOf(letters).getNextStartedActivity();
		assertEquals(RoomChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("米粒", chat.getStringExtra("name"));
		assertEquals(new GotyeUser("10004"), chat.getSerializableExtra("extra_target"));
		assertEquals("10004", chat.getStringExtra("talk_to"));
		assertEquals(server.host() + "img/avatar10004.png", chat.getStringExtra("head_pic"));
	}

	/** Units round up; a unit is used once it passes 1; now and the future are 刚刚. */
	@Test
	public void relativeTime() {
		Personal_LetterAdapter adapter = new Personal_LetterAdapter(RuntimeEnvironment.getApplication(),
				new ArrayList<>());
		long now = System.currentTimeMillis() / 1000;
		// Seconds ago mapped to text. 90 s is 1.5 minutes and rounds up to 2分钟. 3570 s rounds up
		// to 1小时. 12600 s (3.5 h) becomes 4小时. 84600 s (23.5 h) becomes 1天. 216000 s (2.5 days)
		// becomes 3天. 0 and the future (-600) both show 刚刚.
		long[] ago = { 0, -600, 30, 90, 3570, 12600, 84600, 216000 };
		String[] shown = { "刚刚", "刚刚", "30秒前", "2分钟前", "1小时前", "4小时前", "1天前", "3天前" };
		for (int i = 0; i < ago.length; i++) {
			assertEquals(shown[i], adapter.getStandardDate(String.valueOf(now - ago[i])));
		}
	}
}
