/*
 * Checks the main tab screen TabHome against the stub server: switching tabs, the two-step back
 * behaviour, the reply and letter badges following server state, and the circle tab that opens
 * Villager only when the server permits. Tab contents are checked by building each tab's activity
 * separately. The TabHost is queried only for the current tag and the class each tag names.
 */
package com.galteza.kl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.job_search_scd.R;
import com.galteza.kl.AppTest;
import com.galteza.kl.activity.message.MessageHome;
import com.galteza.kl.tools.Tools;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J1 the main tabs and leaving the app, J2 the badges, and the way into the circle. */
public class TabHomeTest extends AppTest {

	private static void back(TabHome home) {
		// Only the key-down event is sent, and the back handling checked here reacts to it.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static String tabClass(TabHost tabs, String tag) {
		return shadowOf(shadowOf(tabs).getSpecByTag(tag)).getContentAsIntent().getComponent().getClassName();
	}

	@Test
	public void tabsSwitchAndBackAsksBeforeLeaving() {
		TabHome home = Robolectric.buildActivity(TabHome.class).setup().get();
		TabHost tabs = home.getTabHost();
		assertEquals("tab_home", tabs.getCurrentTabTag());
		assertEquals(CompanyActivity.class.getName(), tabClass(tabs, "tab_home"));

		home.findViewById(R.id.tab_msg).performClick();
		assertEquals("tab_msg", tabs.getCurrentTabTag());
		// MessageHome is built on its own to check that the stub's two messages load.
		ListView messages = Robolectric.buildActivity(MessageHome.class).setup().get().findViewById(R.id.list);
		waitUntil(() -> messages.getCount() == 2);
		home.findViewById(R.id.tab_more).performClick();
		assertEquals("tab_more", tabs.getCurrentTabTag());
		assertEquals(MoreActivity.class.getName(), tabClass(tabs, "tab_more"));
		TextView title = Robolectric.buildActivity(MoreActivity.class).setup().get().findViewById(R.id.top_title);
		assertEquals("应用", title.getText().toString());

		// The first back from another tab returns to tab_home without finishing; only a back from
		// tab_home asks to leave.
		back(home);
		assertEquals("tab_home", tabs.getCurrentTabTag());
		assertFalse(home.isFinishing());

		back(home);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退出应用？", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		dialog.findViewById(R.id.dialog_button_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(home.isFinishing());

		back(home);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_button_ok).performClick();
		assertTrue(home.isFinishing());
		// Confirming the exit also resets the stored location_over flag, which this reads back.
		assertEquals("0", home.getSharedPreferences("detail_city_name", Context.MODE_PRIVATE)
				.getString("location_over", null));
	}

	@Test
	public void badgesFollowUnreadMessagesNewActivityAndLetters() throws Exception {
		server.circle.setNewFlags("10001", "1", "0", "1");
		ActivityController<TabHome> controller = Robolectric.buildActivity(TabHome.class).setup();
		View huifu = controller.get().findViewById(R.id.huifu_num);
		View fensi = controller.get().findViewById(R.id.fensi_num);
		waitUntil(() -> huifu.getVisibility() == View.VISIBLE && fensi.getVisibility() == View.VISIBLE);

		// 消息都读过、没有新动态、私信也都看过
		for (JSONObject m : server.messages.all) {
			m.put("is_read", true);
		}
		server.circle.setNewFlags("10001", "1", "1", "1");
		Tools.sendHttpGet(server.host() + "Xmember/get-msg", Collections.singletonMap("uid", "10001"));
		// Pausing and resuming makes TabHome ask the server again, so the badges reflect the
		// changed state.
		controller.pause().resume();
		waitUntil(() -> huifu.getVisibility() == View.GONE && fensi.getVisibility() == View.GONE);

		// 只有一封未看的私信
		Map<String, String> letter = new HashMap<String, String>();
		letter.put("uid", "10002");
		letter.put("to_id", "10001");
		letter.put("contents", "你好");
		// A letter from 10002 to the signed-in user 10001 leaves one unread letter, which alone
		// brings the fensi badge back.
		Tools.sendHttpPost(server.host() + "xmember/save-chat-info", letter);
		controller.pause().resume();
		waitUntil(() -> fensi.getVisibility() == View.VISIBLE);
	}

	@Test
	public void newTabOpensTheCircleOnlyWhenPermitted() {
		TabHome home = Robolectric.buildActivity(TabHome.class).setup().get();
		home.findViewById(R.id.tab_new).performClick();
		// Opening the circle waits on a server reply, so the test polls for the started activity.
		waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
		assertEquals(Villager.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		server.circle.refusePermit = "您还没有权限进入相伴";
		// Switching to the home tab first makes the second tap on tab_new a fresh selection.
		home.findViewById(R.id.tab_home).performClick();
		home.findViewById(R.id.tab_new).performClick();
		waitUntil(() -> "您还没有权限进入相伴".equals(ShadowToast.getTextOfLatestToast()));
		// The earlier intent was already taken by getNextStartedActivity, so null here means the
		// refusal started nothing.
		assertEquals(null, shadowOf(home).getNextStartedActivity());
	}
}
