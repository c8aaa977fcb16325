/*
 * Stand-in for the chat SDK's text message (the vendor's chat service can't be had here).
 */
package com.gotye.api.bean;

public class GotyeTextMessage extends GotyeMessage {

	private String text;

	public GotyeTextMessage(String recordID, long createTime, GotyeTargetable target, GotyeUser sender) {
		super(recordID, createTime, target, sender);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
