/*
 * Stand-in for the chat SDK's group callbacks (the vendor's chat service can't be had here).
 * The relay has no groups and never fires them.
 */
package com.gotye.api;

import com.gotye.api.bean.GotyeGroup;
import com.gotye.api.bean.GotyeUser;

import java.util.List;

public interface GotyeGroupListener {

	void onCreateGroup(String appKey, String username, GotyeGroup group, int code);

	void onJoinGroup(String appKey, String username, GotyeGroup group, int code);

	void onLeaveGroup(String appKey, String username, GotyeGroup group, int code);

	void onDismissGroup(String appKey, String username, GotyeGroup group, int code);

	void onKickUser(String appKey, String username, GotyeGroup group, GotyeUser kickedUser, int code);

	void onReceiveGroupInvite(String appKey, String username, GotyeGroup group, GotyeUser fromGroup,
			String reason);

	void onGetGroupList(String appKey, String username, List<GotyeGroup> groupList, int code);

	void onGetGroupDetail(String appKey, String username, GotyeGroup group, int code);

	void onGetGroupUserList(String appKey, String username, GotyeGroup group,
			List<GotyeUser> userList, int realRoomSize, int code);

	void onUserJoinGroup(String appKey, String username, GotyeGroup group, GotyeUser user);

	void onUserLeaveGroup(String appKey, String username, GotyeGroup group, GotyeUser user);

	void onUserKickedFromGroupByUser(String appKey, String username, GotyeGroup group,
			GotyeUser actor, GotyeUser kicked);

	void onGroupDismissedByUser(String appKey, String username, GotyeGroup group, GotyeUser user);
}
