/*
 * Stand-in for the chat SDK's voice message (the vendor's chat service can't be had here): its
 * duration in milliseconds and the recorded data, null until it has been downloaded.
 */
package com.gotye.api.bean;

import java.io.ByteArrayOutputStream;

public class GotyeVoiceMessage extends GotyeMessage {

	private long duration;
	private ByteArrayOutputStream voiceData;

	public GotyeVoiceMessage(String recordID, long createTime, GotyeTargetable target, GotyeUser sender) {
		super(recordID, createTime, target, sender);
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public ByteArrayOutputStream getVoiceData() {
		return voiceData;
	}

	public void setVoiceData(ByteArrayOutputStream voiceData) {
		this.voiceData = voiceData;
	}
}
