/*
 * Tests Past_topic, the list of a user's topic activity. It is reached from Myhome or Otherdate by
 * tapping my_topic once the gambit_num count is shown, or started directly with see_uid and
 * gambit_num. The tests cover row labels and icons by activity type, picture grids, and the footer
 * loading 10-entry pages until gambit_num entries are listed. They also cover pull-to-refresh and
 * reload on return, both of which replace the adapter and go back to page 1, opening the detail
 * screen, the failed-detail path, and hiding unread markers for another user's list.
 */
package com.galteza.kl.activity.mydate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.job_search_scd.R;
import com.galteza.kl.AppTest;
import com.galteza.kl.activity.NearByList;
import com.galteza.kl.activity.chat.Otherdate;
import com.galteza.kl.tools.My_ListView;
import com.galteza.kl.tools.Tools;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J13: a user's topic activity, from Myhome (own) and Otherdate (another user). */
public class PastTopicTest extends AppTest {

	/**
	 * Both arrays are indexed by (i - 1) % 5, because rows 1–10 repeat the five activity types in
	 * this order.
	 */
	private static final String[] LABELS = { "发表话题", "回复话题", "回复评论", "点赞话题", "点赞评论" };
	private static final int[] ICONS = { R.drawable.issue1, R.drawable.reply1, R.drawable.reply1,
			R.drawable.some_praise_personage, R.drawable.some_praise_personage };

	@Test
	public void ownActivityPagesRefreshAndDetail() {
		Myhome home = Robolectric.buildActivity(Myhome.class).setup().get();
		Past_topic topics = open(home, "23");
		My_ListView list = topics.findViewById(R.id.topic_list);
		// getCount includes the header and the footer, so 12 means one page of 10 entries.
		waitUntil(() -> list.getCount() == 12);
		// page 1 holds all five types, newest first: 1 2 3 4 5 1 2 3 4 5
		for (int i = 1; i <= 10; i++) {
			View row = row(list, i);
			assertEquals(LABELS[(i - 1) % 5], text(row, R.id.leixing));
			ImageView icon = row.findViewById(R.id.news_type);
			assertEquals(ICONS[(i - 1) % 5], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		// row 1: own topic with five pictures, three shown, and a new comment
		View first = row(list, 1);
		// The topic has five pictures, but its grid adapter holds only three.
		assertEquals(3, ((GridView) first.findViewById(R.id.grid)).getAdapter().getCount());
		assertEquals(View.VISIBLE, first.findViewById(R.id.pinglun).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.zan).getVisibility());
		// yuan_grid is the second grid; it is hidden in row 7, where pic is null.
		assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.yuan_grid).getVisibility());
		// no pictures: pic "" (row 6) and pic null (row 7) hide the grids
		assertEquals(View.GONE, row(list, 6).findViewById(R.id.grid).getVisibility());
		assertEquals(View.GONE, row(list, 7).findViewById(R.id.yuan_grid).getVisibility());

		// the footer appends page 2, then page 3, and hides once all gambit_num entries are listed
		row(list, 11).performClick();
		waitUntil(() -> list.getCount() == 22);
		assertEquals(View.VISIBLE, footerContent(list).getVisibility());
		row(list, 21).performClick();
		waitUntil(() -> list.getCount() == 25);
		assertEquals(View.GONE, footerContent(list).getVisibility());

		// pulling the header down reloads page 1
		ListAdapter before = list.getAdapter();
		// A simulated pull: press at y=10, move in 60 px steps from 40 to 400, then release. A
		// reload is detected by the adapter being replaced, after which only page 1 (12) is listed
		// and the footer shows again.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 40; y <= 400; y += 60) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
		waitUntil(() -> list.getAdapter() != before);
		assertEquals(12, list.getCount());
		assertEquals(View.VISIBLE, footerContent(list).getVisibility());

		// a "回复评论" row opens the topic that comment belongs to
		list.performItemClick(row(list, 3), 3, 3);
		waitUntil(() -> shadowOf(topics).peekNextStartedActivity() != null);
		Intent intent = shadowOf(topics).getNextStartedActivity();
		assertEquals(NearByList.class.getName(), intent.getComponent().getClassName());
		NearByList detail = Robolectric.buildActivity(NearByList.class, intent).setup().get();
		ListView topic = detail.findViewById(R.id.nearby_list);
		View item = topic.getAdapter().getView(0, null, topic);
		assertEquals("兼职经验", text(item, R.id.item_theme));
		assertEquals("第一次做促销员，站了一天腿都酸了，不过很开心", text(item, R.id.item_text));
		assertEquals("小明", text(item, R.id.item_name));
	}

	@Test
	public void othersActivityHasNoUnreadMarkers() {
		// Another user's page: the title switches to TA的主页, and 话题动态 is tapped only after the name
		// has loaded.
		Intent intent = new Intent().putExtra("see_uid", "10002");
		Otherdate other = Robolectric.buildActivity(Otherdate.class, intent).setup().get();
		assertEquals("TA的主页", text(other.getWindow().getDecorView(), R.id.top_title));
		waitUntil(() -> "晓雨".equals(text(other.getWindow().getDecorView(), R.id.my_name)));
		Past_topic topics = open(other, "5");
		My_ListView list = topics.findViewById(R.id.topic_list);
		// Five entries fit on one page (5 + 2 = 7), so the footer is hidden from the start.
		waitUntil(() -> list.getCount() == 7);
		// the server marks some of these entries new, but they are not the viewer's own
		for (int i = 1; i <= 5; i++) {
			assertEquals(View.GONE, row(list, i).findViewById(R.id.zan).getVisibility());
			assertEquals(View.GONE, row(list, i).findViewById(R.id.pinglun).getVisibility());
		}
		assertEquals(View.GONE, footerContent(list).getVisibility());
	}

	@Test
	public void backFromATopicAfterLoadMoreReloadsFromPage1() {
		Intent intent = new Intent().putExtra("see_uid", "10001").putExtra("gambit_num", "23");
		ActivityController<Past_topic> topics = Robolectric.buildActivity(Past_topic.class, intent).setup();
		My_ListView list = topics.get().findViewById(R.id.topic_list);
		waitUntil(() -> list.getCount() == 12);
		row(list, 11).performClick();
		waitUntil(() -> list.getCount() == 22);
		ListAdapter before = list.getAdapter();
		// A full stop/restart cycle after loading page 2 must drop back to page 1. The next
		// load-more then fetches page 2 again (22) instead of page 3.
		topics.pause().stop().restart().start().resume();
		waitUntil(() -> list.getAdapter() != before);
		assertEquals(12, list.getCount());
		assertEquals("第一次做促销员，站了一天腿都酸了，不过很开心", text(row(list, 1), R.id.neirong));
		// 加载更多 then asks for page 2 again
		row(list, 11).performClick();
		waitUntil(() -> list.getCount() == 22);
	}

	@Test
	public void loadMoreReachesTheLastOfElevenEntries() throws Exception {
		// Adds six topics for 10002 through the stub server so that this user's count becomes 11.
		// Page 1 shows 10, and one load-more adds the last entry (13), which hides the footer.
		for (int i = 1; i <= 6; i++) {
			Map<String, String> topic = new HashMap<String, String>();
			topic.put("uid", "10002");
			topic.put("contents", "新话题" + i);
			Tools.sendHttpPost(server.host() + "xgambit/add", topic);
		}
		signIn("10002");
		Past_topic topics = open(Robolectric.buildActivity(Myhome.class).setup().get(), "11");
		My_ListView list = topics.findViewById(R.id.topic_list);
		waitUntil(() -> list.getCount() == 12);
		assertEquals(View.VISIBLE, footerContent(list).getVisibility());
		row(list, 11).performClick();
		waitUntil(() -> list.getCount() == 13);
		assertEquals(View.GONE, footerContent(list).getVisibility());
	}

	@Test
	public void aFailedDetailRequestClosesTheSpinnerAndSaysSo() {
		Intent intent = new Intent().putExtra("see_uid", "10001").putExtra("gambit_num", "23");
		Past_topic topics = Robolectric.buildActivity(Past_topic.class, intent).setup().get();
		My_ListView list = topics.findViewById(R.id.topic_list);
		waitUntil(() -> list.getCount() == 12);
		// The detail endpoint now throws. The tap must still close its progress dialog and show
		// the network-error toast.
		server.route("xmember/get-gambit-info", p -> { throw new IllegalStateException("down"); });
		list.performItemClick(row(list, 1), 1, 1);
		waitUntil(() -> "网络错误，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Waits for the user's info, taps 话题动态 and builds the Past_topic it starts. */
	private Past_topic open(Myhome home, String gambitNum) {
		// Waits for the shown gambit_num because the started intent copies that value, which the
		// assertion below checks.
		TextView num = home.findViewById(R.id.gambit_num);
		waitUntil(() -> num.getText().toString().equals(gambitNum));
		home.findViewById(R.id.my_topic).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(gambitNum, intent.getStringExtra("gambit_num"));
		return Robolectric.buildActivity(Past_topic.class, intent).setup().get();
	}

	/**
	 * A fresh view from the adapter at the raw position, header included, so position 0 is the
	 * header.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * The footer is always the last adapter position.
	 */
	private static View footerContent(ListView list) {
		return row(list, list.getCount() - 1).findViewById(R.id.foot_content);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
