/*
 * Stand-in for the chat SDK's message callbacks (the vendor's chat service can't be had here).
 * Only the callbacks the app overrides; GotyeAPI (the in-process relay) calls them on the main thread.
 */
package com.gotye.api;

import com.gotye.api.bean.GotyeMessage;
import com.gotye.api.bean.GotyeTargetable;
import com.gotye.api.bean.GotyeVoiceMessage;
import com.gotye.api.media.WhineMode;

import java.util.List;

public interface GotyeChatListener {

	void onReceiveMessage(String appKey, String username, GotyeMessage msg);

	void onSendMessage(String appKey, String username, GotyeMessage msg, int code);

	void onGetHistoryMessages(String appKey, String username, GotyeTargetable target,
			String messageID, List<GotyeMessage> historyMsgs, boolean includeStart, int code);

	void onGetOfflineMessage(String appKey, String username, List<GotyeMessage> msgs, int code);

	void onReceiveVoiceMessage(String appKey, String username, GotyeTargetable sender,
			GotyeTargetable target);

	void onVoiceMessageEnd(String appKey, String username, GotyeTargetable sender,
			GotyeTargetable target);

	void onStartTalkTo(String appKey, String username, GotyeTargetable target, WhineMode mode,
			boolean isRealTime);

	void onStopTalkTo(String appKey, String username, GotyeTargetable target, WhineMode mode,
			boolean isRealTime, GotyeVoiceMessage message, long duration, int code);
}
