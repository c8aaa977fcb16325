/*
 * Stand-in for the social-sharing SDK's ShareSDK, which can't be had here. Sharing is handed on to
 * Android's own share sheet (see OnekeyShare), so there is nothing to set up.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/**
	 * Empty here, unlike the real SDK call, which initializes the SDK.
	 */
	public static void initSDK(Context context) {
	}
}
