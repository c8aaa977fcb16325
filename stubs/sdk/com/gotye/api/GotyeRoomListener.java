/*
 * Stand-in for the chat SDK's chat-room callbacks (the vendor's chat service can't be had here).
 */
package com.gotye.api;

import com.gotye.api.bean.GotyeRoom;
import com.gotye.api.bean.GotyeUser;

import java.util.List;

public interface GotyeRoomListener {

	void onEnterRoom(String appKey, String username, GotyeRoom room, String messageID, int code);

	void onLeaveRoom(String appKey, String username, GotyeRoom room, int code);

	void onGetRoomList(String appKey, String username, int pageNum, List<GotyeRoom> rooms, int code);

	void onGetRoomUserList(String appKey, String username, GotyeRoom room, int pageNum,
			List<GotyeUser> users, int code);
}
