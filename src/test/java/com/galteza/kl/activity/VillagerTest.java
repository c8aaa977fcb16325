package com.galteza.kl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.job_search_scd.R;
import com.galteza.kl.AppTest;
import com.galteza.kl.activity.mydate.Myhome;
import com.galteza.kl.activity.mydate.Past_topic;
import com.galteza.kl.tools.My_ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J12: 相伴 — its tabs and the remembered tab, the badges, and writing a topic. */
public class VillagerTest extends AppTest {

	@Test
	public void tabsBadgesAndNewTopic() {
		ActivityController<Villager> controller = Robolectric.buildActivity(Villager.class).setup();
		Villager villager = controller.get();
		TabHost tabs = villager.getTabHost();
		View badge = villager.findViewById(R.id.fensi_num);
		assertEquals("tab_home", tabs.getCurrentTabTag());
		assertEquals("相伴", ((TextView) villager.findViewById(R.id.top_title)).getText().toString());
		// the signed-in user has a new reply in the seed: the badge shows; without news it hides
		waitUntil(() -> badge.getVisibility() == View.VISIBLE);
		server.circle.setNewFlags("10001", "1", "1", "1");
		controller.pause().resume();
		waitUntil(() -> badge.getVisibility() == View.GONE);

		villager.findViewById(R.id.tab_new).performClick();
		assertEquals("tab_new", tabs.getCurrentTabTag());
		villager.findViewById(R.id.tab_msg).performClick();
		assertEquals("tab_msg", tabs.getCurrentTabTag());
		assertEquals("3", prefsType());
		// 应用 is not open yet: a toast, and back on the remembered tab
		villager.findViewById(R.id.tab_more).performClick();
		assertEquals("加班开发中，敬请期待", ShadowToast.getTextOfLatestToast());
		assertTrue(((RadioButton) villager.findViewById(R.id.tab_msg)).isChecked());
		assertFalse(((RadioButton) villager.findViewById(R.id.tab_more)).isChecked());
		assertEquals("tab_msg", tabs.getCurrentTabTag());

		Villager again = Robolectric.buildActivity(Villager.class).setup().get();
		assertEquals("tab_msg", again.getTabHost().getCurrentTabTag());
		assertTrue(((RadioButton) again.findViewById(R.id.tab_msg)).isChecked());

		// 发话题: empty text refused, a written one posted
		again.findViewById(R.id.done).performClick();
		Intent intent = shadowOf(again).getNextStartedActivity();
		assertEquals(New_Topic.class.getName(), intent.getComponent().getClassName());
		New_Topic newTopic = Robolectric.buildActivity(New_Topic.class, intent).setup().get();
		newTopic.findViewById(R.id.done).performClick();
		assertEquals("请输入话题内容", ShadowToast.getTextOfLatestToast());
		assertFalse(newTopic.isFinishing());
		((EditText) newTopic.findViewById(R.id.topic_text)).setText("寒假有一起去滑雪场打工的吗");
		newTopic.findViewById(R.id.done).performClick();
		waitUntil(newTopic::isFinishing);
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());

		// it leads the user's own topics, reached from the 消息 tab (Myhome)
		Intent tabIntent = shadowOf(shadowOf(again.getTabHost()).getSpecByTag("tab_msg")).getContentAsIntent();
		Myhome myhome = Robolectric.buildActivity(Myhome.class, tabIntent).setup().get();
		TextView count = myhome.findViewById(R.id.gambit_num);
		waitUntil(() -> count.getText().toString().equals("24"));
		myhome.findViewById(R.id.my_topic).performClick();
		Activity topics = Robolectric.buildActivity(Past_topic.class, shadowOf(myhome).getNextStartedActivity()).setup().get();
		My_ListView list = topics.findViewById(R.id.topic_list);
		waitUntil(() -> list.getCount() > 2);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("发表话题", ((TextView) row.findViewById(R.id.leixing)).getText().toString());
		assertEquals("寒假有一起去滑雪场打工的吗", ((TextView) row.findViewById(R.id.neirong)).getText().toString());
	}

	private static String prefsType() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("tiaozhuan_xiangban", Context.MODE_PRIVATE)
				.getString("type", "");
	}
}
