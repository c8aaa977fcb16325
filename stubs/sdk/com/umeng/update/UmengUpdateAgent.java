/*
 * Stand-in for the app-update SDK, which can't be had here: no update is ever offered.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	/**
	 * The flag is ignored in this stub, unlike Umeng's update agent, where true limits update
	 * checks to Wi-Fi connections.
	 */
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void update(Context context) {
	}
}
