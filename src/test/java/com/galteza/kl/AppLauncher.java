/*
 * Runs a single Robolectric pass as a manual launcher rather than a check: it asserts nothing and
 * writes only to standard output and to PNG files. launch prepares the stub server and the stored
 * uid, builds TabHome, then builds the activity named by the current tab separately. After each
 * build, settle gives the network replies time to arrive, and show dumps the visible texts and
 * draws the screen.
 */
package com.galteza.kl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.galteza.kl.activity.TabHome;
import com.galteza.kl.tools.Constant;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * "Start the app", not a test (surefire's default includes do not match the name). It is the host's
 * part: starts the stub API server on loopback, points HOST1 at it, stores the stub's uid as the
 * signed-in user (the sign-in stand-in), launches TabHome, prints the texts the screen shows (and
 * those of the current tab's screen) and saves screenshots under target/screenshots/.
 * Run with: mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		StubServer server = StubServer.start();
		// HOST1 is set before any activity is built, so every request made during setup goes to
		// the stub.
		Constant.URL.HOST1 = server.host();
		RuntimeEnvironment.getApplication().getSharedPreferences("isfist", Context.MODE_PRIVATE)
				.edit().putString("uid", StubServer.DEFAULT_UID).commit();
		System.out.println("Stub API server at " + server.host() + ", signed in as uid " + StubServer.DEFAULT_UID);

		TabHome home = Robolectric.buildActivity(TabHome.class).setup().get();
		settle();
		show(home, "TabHome");
		TabHost tabHost = home.getTabHost();
		// The current tab's spec carries an intent naming its activity class; building that class
		// directly shows the tab's own screen.
		Class<?> tab = Class.forName(shadowOf(shadowOf(tabHost).getCurrentTabSpec())
				.getContentAsIntent().getComponent().getClassName());
		@SuppressWarnings("unchecked")
		Activity current = Robolectric.buildActivity((Class<? extends Activity>) tab).setup().get();
		settle();
		show(current, "current tab " + tabHost.getCurrentTabTag());
		server.stop();
	}

	/** Lets the screens' requests come back. */
	private static void settle() throws InterruptedException {
		// About a second in all: each of the 100 rounds runs the main looper's queued work, then
		// sleeps 10 ms so background requests can answer. A reply later than that is not shown.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	private static void show(Activity activity, String name) throws Exception {
		System.out.println("== " + name + " (" + activity.getClass().getName() + ")");
		View root = activity.getWindow().getDecorView();
		print(root, "  ");
		// The bitmap takes the decor view's laid-out size; a zero width or height would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The file is named by the simple class name, so each run overwrites the earlier
		// screenshot of the same screen.
		File out = new File("target/screenshots", activity.getClass().getSimpleName() + ".png");
		out.getParentFile().mkdirs();
		try (FileOutputStream fos = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		System.out.println("Screenshot: " + out.getAbsolutePath());
	}

	/** Prints the text of every shown TextView (buttons included). */
	private static void print(View v, String indent) {
		// A view that is not VISIBLE is skipped with its whole subtree; the indent is passed on
		// unchanged, so the output is flat.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				print(g.getChildAt(i), indent);
			}
		}
	}
}
