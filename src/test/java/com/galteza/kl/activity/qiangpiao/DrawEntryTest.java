/*
 * Checks how TabHome routes into the ticket draw as the stub railway state changes. With the
 * "piao" tag it toasts when the draw is closed and otherwise picks the verification or draw tab
 * depending on whether a verified phone exists. The tab_qiangpiao button opens Success_piao, Last
 * or Qualification depending on whether the phone's ticket is won, confirmed or cancelled.
 */
package com.galteza.kl.activity.qiangpiao;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.example.job_search_scd.R;
import com.galteza.kl.activity.TabHome;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J3: TabHome's ways into the draw lead by the draw's state; J10: Qualification shows the route. */
public class DrawEntryTest extends PiaoTest {

	/**
	 * Starts a fresh TabHome with the extra tag "piao", the entry that follows the draw state.
	 */
	private static TabHome piao() {
		return start(TabHome.class, new Intent(RuntimeEnvironment.getApplication(), TabHome.class).putExtra("tag", "piao"));
	}

	@Test
	public void tagPiaoAndTheRadioButtonFollowTheDrawState() {
		server.railway.open = false;
		piao();
		toast("活动尚未开启，敬请期待");

		server.railway.open = true;
		TabHome noPhone = piao();
		// The tab switch happens after a server reply, so the test waits for it.
		waitUntil(() -> "tab_checks".equals(noPhone.getTabHost().getCurrentTabTag()));

		verified(PHONE);
		TabHome noTicket = piao();
		waitUntil(() -> "tab_qiangpiao".equals(noTicket.getTabHost().getCurrentTabTag()));

		won(PHONE);
		TabHome home = start(TabHome.class);
		click(home, R.id.tab_qiangpiao);
		next(home, Success_piao.class);

		// The phone's state is changed directly on the stub server between clicks, so each click
		// reads it anew.
		server.railway.phones.get(PHONE).state = "confirmed";
		click(home, R.id.tab_qiangpiao);
		next(home, Last.class);

		server.railway.phones.get(PHONE).state = "cancelled";
		click(home, R.id.tab_qiangpiao);
		Qualification q = start(Qualification.class, next(home, Qualification.class));
		assertTrue(text(q, R.id.warning).contains("取消您抢中的北京-汉口的领票资格"));
	}
}
