/*
 * Stand-in for the chat SDK's string helper (the vendor's chat service can't be had here).
 */
package com.gotye.api.utils;

import java.nio.charset.StandardCharsets;

public class StringUtil {

	/** The UTF-8 text of the bytes; "" for null. */
	public static String getString(byte[] bytes) {
		return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
	}
}
