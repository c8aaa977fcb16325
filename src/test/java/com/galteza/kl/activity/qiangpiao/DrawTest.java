/*
 * Tests the draw screens against the stub railway server. ChoosePiao lists the routes and allows
 * one checked box before opening Begin_qiangpiao with its tid and name. Begin_qiangpiao shows the
 * remaining chances, spends one per vote and goes to Success_piao or shows a miss dialog,
 * depending on the server's winRate. Referee accepts a referrer's phone once and adds one chance
 * for both phones.
 */
package com.galteza.kl.activity.qiangpiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.example.job_search_scd.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Railway;

/** J5 ChoosePiao, J6 Begin_qiangpiao (the draw), J7 Referee. */
public class DrawTest extends PiaoTest {

	/**
	 * Opens the draw for route 100101 directly, skipping ChoosePiao.
	 */
	private static Begin_qiangpiao begin() {
		return start(Begin_qiangpiao.class, new Intent(RuntimeEnvironment.getApplication(), Begin_qiangpiao.class)
				.putExtra("tid", "100101").putExtra("name", "北京-汉口"));
	}

	@Test
	public void choosingARouteOpensTheDrawForIt() {
		verified(PHONE);
		ChoosePiao c = start(ChoosePiao.class);
		waitUntil(() -> text(c, R.id.tx1).length() > 0);
		assertEquals("选择路线：上海-蚌埠", text(c, R.id.tx1));
		assertEquals("选择路线：北京-汉口", text(c, R.id.tx2));
		String icon = server.host() + "img/route-100101.png";
		// The route icon is loaded asynchronously, and it counts as loaded once any ImageLoader
		// memory-cache key starts with its URL.
		waitUntil(() -> ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(k -> k.startsWith(icon)));

		// The checkboxes are mutually exclusive: checking one unchecks the other.
		CheckBox piao1 = c.findViewById(R.id.piao1), piao2 = c.findViewById(R.id.piao2);
		click(c, R.id.zhong_info);
		toast("请选择火车票");
		piao1.performClick();
		piao2.performClick();
		assertFalse(piao1.isChecked());
		piao1.performClick();
		assertFalse(piao2.isChecked());
		piao2.performClick();
		click(c, R.id.zhong_info);
		Intent intent = next(c, Begin_qiangpiao.class);
		assertEquals("100101", intent.getStringExtra("tid"));
		assertEquals("北京-汉口", intent.getStringExtra("name"));
	}

	@Test
	public void aDrawUsesAChanceAndWinsOrLosesByTheServer() {
		Railway.Phone phone = verified(PHONE);
		phone.chances = 1;
		// winRate 0 makes the one available chance a miss.
		server.railway.winRate = 0;
		Begin_qiangpiao b = begin();
		waitUntil(() -> text(b, R.id.tx4).equals("1"));
		assertEquals("北京-汉口", text(b, R.id.tx2));
		click(b, R.id.zhong_info);
		// zhong_info shares the draw, and done opens a More_Phone dialog.
		assertTrue(shared(b).contains("快来帮我把火车票抽回去"));
		click(b, R.id.done);
		assertTrue(ShadowDialog.getLatestDialog() instanceof More_Phone);

		click(b, R.id.vote);
		waitUntil(() -> dialogText(R.id.message_detail).equals("您差一点就抢到车票了"));
		assertEquals("0", text(b, R.id.tx4));
		assertEquals(0, phone.chances);
		click(b, R.id.vote);
		// With zero chances, voting only toasts.
		toast("当前抢票机会已经用完。");

		click(b, R.id.referee);
		next(b, Referee.class);
		// Once the phone is marked as referred, the referee button toasts instead of opening
		// Referee.
		phone.referred = true;
		click(b, R.id.referee);
		toast("您已经推荐过推荐人");

		phone.chances = 1;
		// With winRate 1, the next vote wins, opens Success_piao and sets the phone's server state
		// to "won".
		server.railway.winRate = 1;
		Begin_qiangpiao again = begin();
		waitUntil(() -> text(again, R.id.tx4).equals("1"));
		click(again, R.id.vote);
		next(again, Success_piao.class);
		assertEquals("won", phone.state);
	}

	@Test
	public void aReferrersPhoneGivesBothAChanceOnce() {
		verified("13800000002");
		Railway.Phone phone = verified(PHONE);
		Begin_qiangpiao b = begin();
		// A newly verified phone starts with three chances.
		waitUntil(() -> text(b, R.id.tx4).equals("3"));
		click(b, R.id.referee);
		Referee r = start(Referee.class, next(b, Referee.class));
		EditText tui = r.findViewById(R.id.tui_phone);
		// 13800000002 is refused with the self-referral toast, and 13700000000 is refused because
		// it has not joined the draw. 13900000002 is accepted and raises both this phone and the
		// referrer from 3 to 4 chances.
		tui.setText("13800000002");
		click(r, R.id.zhong_info);
		toast("不能推荐自己!");
		tui.setText("13700000000");
		click(r, R.id.zhong_info);
		waitUntil(() -> dialogText(R.id.message_detail).equals("您填写的手机号还未参加活动，不能作为推荐人！"));
		tui.setText("13900000002");
		click(r, R.id.zhong_info);
		waitUntil(() -> dialogText(R.id.message_detail).startsWith("恭喜您成功填写了推荐人信息"));
		clickDialog(R.id.dialog_button_ok);
		assertEquals("4", text(b, R.id.tx4));
		assertEquals(4, phone.chances);
		assertEquals(4, server.railway.phones.get("13900000002").chances);

		// A second Referee for the same phone is refused, so the bonus is granted only once.
		Referee second = start(Referee.class);
		((EditText) second.findViewById(R.id.tui_phone)).setText("13900000002");
		click(second, R.id.zhong_info);
		toast("您已经推广过,不能再推广了");
	}
}
