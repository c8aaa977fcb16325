/*
 * Checks the two time formats of the topic lists: RecentAdapter.getStandardDate turns epoch
 * seconds into a relative text, and GetTime.getDate turns them into a yyyy-MM-dd date in the
 * default zone, giving "" for input it cannot parse.
 */
package com.galteza.kl.activity.mydate;

import static org.junit.Assert.assertEquals;

import com.galteza.kl.AppTest;
import com.galteza.kl.tools.GetTime;

import java.util.ArrayList;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The time texts of the topic lists: RecentAdapter.getStandardDate and GetTime.getDate. */
public class TopicTimeTest extends AppTest {

	@Test
	public void relativeTimeUnitsAndEdges() {
		RecentAdapter adapter = new RecentAdapter(RuntimeEnvironment.getApplication(), new ArrayList<Recent>(), "1", "1");
		// whole seconds ago; each case holds for any millisecond part of the current time
		long[] ago = { 0, 1, -30, 2, 59, 61, 90, 3500, 3541, 7200, 82800, 84600, 86400, 86487, 259200 };
		String[] text = { "刚刚", "刚刚", "刚刚", "2秒前", "59秒前", "2分钟前", "2分钟前", "59分钟前", "1小时前",
				"2小时前", "23小时前", "1天前", "1天前", "2天前", "3天前" };
		for (int i = 0; i < ago.length; i++) {
			String ctime = String.valueOf(System.currentTimeMillis() / 1000 - ago[i]);
			assertEquals(ago[i] + " s ago", text[i], adapter.getStandardDate(ctime));
		}
	}

	@Test
	public void dateOfEpochSecondsInLocalZone() {
		TimeZone zone = TimeZone.getDefault();
		// The default zone is pinned so the dates are fixed, and restored in finally so other
		// tests keep their zone. 86400 s is one day after the epoch.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			GetTime time = new GetTime();
			assertEquals("2023-11-15", time.getDate("1700000000"));
			assertEquals("1970-01-02", time.getDate("86400"));
			// unparsable input gives no date
			assertEquals("", time.getDate("abc"));
			assertEquals("", time.getDate(null));
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
