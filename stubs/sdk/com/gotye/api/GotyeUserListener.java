/*
 * Stand-in for the chat SDK's user callbacks (the vendor's chat service can't be had here).
 * The relay never fires them: it keeps no user profiles.
 */
package com.gotye.api;

import com.gotye.api.bean.GotyeRoom;
import com.gotye.api.bean.GotyeUser;

public interface GotyeUserListener {

	void onModifyUser(String appKey, String username, GotyeUser user, int resultCode);

	void onGetUser(String appKey, String username, GotyeUser user, int resultCode);

	void onReport(String appKey, String username, GotyeUser user, int resultCode);

	void onGagged(String appKey, String username, GotyeUser user, boolean isGag,
			GotyeRoom fromRoom, long time);
}
