/*
 * Stand-in for the chat SDK's log helper (the vendor's chat service can't be had here): hands
 * on to android.util.Log.
 */
package com.gotye.api.utils;

public class Log {

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
