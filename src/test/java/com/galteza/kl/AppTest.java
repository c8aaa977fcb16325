/*
 * Gives every screen test a new stub server, HOST1 aimed at it and a stored uid before the test
 * runs, and stops the server afterwards. waitUntil is how the tests let asynchronous replies reach
 * the UI.
 */
package com.galteza.kl;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.galteza.kl.tools.Constant;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Base of the screen tests: a fresh stub API server on loopback for each test, HOST1 pointed at
 * it, and the stub's signed-in uid stored where the app reads it (the sign-in stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
		Constant.URL.HOST1 = server.host();
		signIn(StubServer.DEFAULT_UID);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Static so a test can switch users before it builds its first activity; commit() returns only
	 * after the write.
	 */
	protected static void signIn(String uid) {
		RuntimeEnvironment.getApplication()
				.getSharedPreferences("isfist", Context.MODE_PRIVATE)
				.edit().putString("uid", uid).commit();
	}

	/** Runs the main looper until the condition holds; fails after five seconds. */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			// The looper is idled before each check and the deadline is tested after it, so a
			// condition met on the last pass still succeeds.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met in 5 s");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
