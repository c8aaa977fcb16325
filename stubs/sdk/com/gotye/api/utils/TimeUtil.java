/*
 * Stand-in for the chat SDK's time helpers (the vendor's chat service can't be had here).
 * Message times are epoch seconds.
 */
package com.gotye.api.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

	public static long getCurrentTime() {
		return System.currentTimeMillis() / 1000;
	}

	public static String secondsToStringFromServer(long seconds, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000));
	}
}
