/*
 * Stand-in for the chat SDK's message bean (the vendor's chat service can't be had here): who
 * sent it to which target, when (epoch seconds), its record id and extra data.
 */
package com.gotye.api.bean;

public abstract class GotyeMessage {

	private final String recordID;
	private final long createTime;
	private final GotyeTargetable target;
	private GotyeUser sender;
	private byte[] extraData;

	public GotyeMessage(String recordID, long createTime, GotyeTargetable target, GotyeUser sender) {
		this.recordID = recordID;
		this.createTime = createTime;
		this.target = target;
		this.sender = sender;
	}

	public String getRecordID() {
		return recordID;
	}

	public long getCreateTime() {
		return createTime;
	}

	public GotyeTargetable getTarget() {
		return target;
	}

	public GotyeUser getSender() {
		return sender;
	}

	public void setSender(GotyeUser sender) {
		this.sender = sender;
	}

	public byte[] getExtraData() {
		return extraData;
	}

	public void setExtraData(byte[] extraData) {
		this.extraData = extraData;
	}
}
