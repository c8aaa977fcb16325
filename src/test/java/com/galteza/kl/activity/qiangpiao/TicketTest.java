/*
 * Drives the ticket screens against the stub railway server, placing the server clock at points of
 * a won ticket's 30-minute window. Success_piao shows the time left. It refuses a bad ID or name
 * and confirms good ones. Giving up returns to TabHome, which forwards to Qualification. Past the
 * window it shows an expiry dialog, and the server marks the ticket cancelled. Last shows a
 * confirmed ticket and shares it. Its More_Phone dialog lists the verified phones and an add row;
 * picking another phone switches the current phone on the server and in prefs.
 */
package com.galteza.kl.activity.qiangpiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.example.job_search_scd.R;
import com.galteza.kl.activity.TabHome;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Railway;

/** J8 Success_piao (confirm or give up a won ticket in 30 minutes), J9 Last, J11 More_Phone. */
public class TicketTest extends PiaoTest {

	/**
	 * A valid ID number; IDCardTest shows it passes IDCard.IDCardValidate.
	 */
	private static final String ID = "11010519491231002X";

	/**
	 * Fills both fields, taps confirm, then OK in the dialog that follows; the toast tells which
	 * check stopped it.
	 */
	private static void confirm(Success_piao s, String name, String id) {
		((EditText) s.findViewById(R.id.et1)).setText(name);
		((EditText) s.findViewById(R.id.et2)).setText(id);
		click(s, R.id.zhong_info);
		clickDialog(R.id.dialog_button_ok);
	}

	@Test
	public void aWonTicketIsConfirmedGivenUpOrLostAfterThirtyMinutes() {
		Railway.Phone phone = won(PHONE);
		// 10 min 15 s after the win, 19 min 45 s remain, so tx2 shows 19 and tx4 shows 45, or 44
		// if a real second passes first.
		server.railway.clock += (10 * 60 + 15) * 1000;
		Success_piao s = start(Success_piao.class);
		waitUntil(() -> text(s, R.id.piaodata).contains("北京-汉口的直达专列Z77一张(有座)"));
		assertEquals(PHONE, text(s, R.id.phonenum));
		assertEquals("19", text(s, R.id.tx2));
		assertTrue(text(s, R.id.tx4).matches("4[45]"));
		// Each attempt breaks one field: first a bad ID with a good name, then a one-character
		// name with a good ID.
		confirm(s, "张三", "440304199003071234");
		toast("请填写正确的身份证号");
		confirm(s, "张", ID);
		toast("姓名为2-6个汉字。请重新输入。");
		confirm(s, "张三", ID);
		toast("领票信息已确认，请按时领票");
		next(s, Last.class);
		assertEquals("confirmed", phone.state);
		assertEquals(ID, phone.idcard);

		// won also writes this phone to prefs, so the new screen loads this phone's ticket.
		won("13800000002");
		Success_piao g = start(Success_piao.class);
		waitUntil(() -> text(g, R.id.piaodata).length() > 0);
		click(g, R.id.zhong_info2);
		clickDialog(R.id.dialog_button_ok);
		toast("您已放弃本次车票");
		// Giving up leads to TabHome with tag "piao", and starting TabHome with that intent
		// forwards to Qualification.
		Intent back = next(g, TabHome.class);
		assertEquals("piao", back.getStringExtra("tag"));
		next(start(TabHome.class, back), Qualification.class);

		won("13800000003");
		// 31 minutes is past the 30-minute window, so the server has already cancelled the ticket
		// when the screen loads.
		server.railway.clock += 31 * 60 * 1000;
		start(Success_piao.class);
		waitUntil(() -> dialogText(R.id.message_detail).startsWith("很遗憾，由于您未在30分钟有效期内填写有效个人信息"));
		assertEquals("cancelled", server.railway.phones.get("13800000003").state);
	}

	@Test
	public void aTicketOpenedInItsLastMinuteCountsDownToTheExpiryDialog() {
		won(PHONE);
		// 29 min 15 s after the win, 45 s remain, so the minutes show 0; idling the main looper
		// for 46 s runs the countdown one second past the end.
		server.railway.clock += (29 * 60 + 15) * 1000;
		Success_piao s = start(Success_piao.class);
		waitUntil(() -> text(s, R.id.piaodata).length() > 0);
		assertEquals("0", text(s, R.id.tx2));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46));
		assertTrue(dialogText(R.id.message_detail).startsWith("很遗憾，由于您未在30分钟有效期内填写有效个人信息"));
	}

	@Test
	public void lastShowsTheConfirmedTicket() {
		// Last reads the name and ID from the server's record of the phone, not from a confirm
		// flow.
		Railway.Phone phone = verified(PHONE);
		phone.state = "confirmed";
		phone.tid = "100101";
		phone.name = "张三";
		phone.idcard = ID;
		Last last = start(Last.class);
		click(last, R.id.zhong_info);
		waitUntil(() -> dialogText(R.id.message_detail).length() > 0);
		String info = dialogText(R.id.message_detail);
		for (String part : new String[] { "姓名：张三", "身份证：" + ID, "手机号：" + PHONE, "北京-汉口的直达专列Z77一张(有座)",
				"发车时间2027-01-28 19:30", "到达时间2027-01-29 07:10", "领票地点：北京西站", "注意事项：请携带本人身份证" }) {
			assertTrue(part, info.contains(part));
		}
		click(last, R.id.fen);
		assertTrue(shared(last).contains("轻松抽中火车票"));
	}

	@Test
	public void morePhoneSwitchesBetweenVerifiedPhonesOrAddsOne() {
		// PHONE is verified last, so it is current; the list then holds the two phones plus an add
		// row, which makes a count of 3.
		verified("13800000002");
		verified(PHONE);
		Last last = start(Last.class);
		click(last, R.id.done);
		More_Phone dialog = (More_Phone) ShadowDialog.getLatestDialog();
		ListView list = dialog.findViewById(R.id.phone_list);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals("13800000002", list.getAdapter().getItem(0));
		// Position 1 only closes the dialog; no switch is checked for it.
		list.performItemClick(null, 1, 1);
		assertFalse(dialog.isShowing());

		click(last, R.id.done);
		More_Phone other = (More_Phone) ShadowDialog.getLatestDialog();
		ListView list2 = other.findViewById(R.id.phone_list);
		waitUntil(() -> list2.getAdapter() != null && list2.getAdapter().getCount() == 3);
		// Picking the other phone switches the current phone on the server and in prefs, then
		// returns to TabHome.
		list2.performItemClick(null, 0, 0);
		toast("已切换手机号");
		assertEquals("piao", next(last, TabHome.class).getStringExtra("tag"));
		assertEquals("13800000002", server.railway.current.get("10001"));
		assertEquals("13800000002", RuntimeEnvironment.getApplication()
				.getSharedPreferences("phone", Context.MODE_PRIVATE).getString("phone", ""));

		click(last, R.id.done);
		More_Phone third = (More_Phone) ShadowDialog.getLatestDialog();
		ListView list3 = third.findViewById(R.id.phone_list);
		waitUntil(() -> list3.getAdapter() != null && list3.getAdapter().getCount() == 3);
		// The add row at position 2 is clicked through its own row view from getView, which must
		// lead to Checking.
		list3.getAdapter().getView(2, null, list3).performClick();
		next(last, Checking.class);
	}
}
