/*
 * Shared base of the ticket-draw screen tests. Before each test it pins the stub railway server's
 * clock. It can make a phone verified or winning, both on that server and in the app's "phone"
 * preferences, so the screens and the server agree on the current phone. It also wraps Robolectric
 * so tests can start activities, wait for the screen or toast that follows an asynchronous server
 * reply, and read or click views in activities and in the latest dialog.
 */
package com.galteza.kl.activity.qiangpiao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.galteza.kl.AppTest;

import java.util.GregorianCalendar;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Railway;

/** Shared steps of the ticket-draw screen tests. */
abstract class PiaoTest extends AppTest {

	static final String PHONE = "13800000001";

	/**
	 * A fixed clock makes win times and countdowns the same on every run; GregorianCalendar counts
	 * months from 0.
	 */
	@Before
	public void fixClock() {
		server.railway.clock = new GregorianCalendar(2027, 0, 10, 12, 0, 0).getTimeInMillis();
	}

	/** A verified phone of the signed-in user, current on the server and in prefs "phone". */
	Railway.Phone verified(String phone) {
		// The preference and the server record must name the same phone, because the screens read
		// the phone from prefs and the server from its own record; commit writes synchronously
		// before the activity starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("phone", Context.MODE_PRIVATE)
				.edit().putString("phone", phone).commit();
		// TicketTest later reads server.railway.current for user 10001, which a switch of phone
		// changes.
		return server.railway.verify("10001", phone);
	}

	/** The phone holds a ticket of 北京-汉口 won at the server's clock. */
	Railway.Phone won(String phone) {
		Railway.Phone p = verified(phone);
		// winTime at the server clock opens the ticket's 30-minute window, and tests move the
		// clock forward to land inside or past it; the ticket id 100101 is the one TicketTest
		// expects to be described as 北京-汉口 Z77.
		p.state = "won";
		p.tid = "100101";
		p.winTime = server.railway.clock;
		return p;
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup() runs the activity through create, start, resume and visible, so its first server
		// request is already under way on return.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** Waits for the next screen the activity starts and checks its class. */
	static Intent next(Activity from, Class<?> cls) {
		// peek leaves the intent queued until it appears; get then takes it off the queue, so a
		// later call sees the next start rather than this one again.
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static void toast(String text) {
		// Only the latest toast counts, so a test must wait for each toast before triggering the
		// next one.
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String dialogText(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		// Gives "" when no dialog is showing or it lacks the view, so waitUntil can poll before
		// the dialog appears.
		TextView view = d == null ? null : (TextView) d.findViewById(id);
		return view == null ? "" : view.getText().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static void clickDialog(int id) {
		// Unlike dialogText, this needs a dialog to be showing, or it fails with a null pointer.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	/** The text the activity handed on to the share sheet. */
	static String shared(Activity from) {
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(from).getNextStartedActivity();
		// Shares go out as a chooser wrapping ACTION_SEND, which is the intent the OnekeyShare
		// stub's show starts.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}
}
