/*
 * Stand-in for the chat SDK's rich-text message, raw bytes (the vendor's chat service can't be
 * had here).
 */
package com.gotye.api.bean;

public class GotyeRichTextMessage extends GotyeMessage {

	private byte[] richText;

	public GotyeRichTextMessage(String recordID, long createTime, GotyeTargetable target, GotyeUser sender) {
		super(recordID, createTime, target, sender);
	}

	public byte[] getRichText() {
		return richText;
	}

	public void setRichText(byte[] richText) {
		this.richText = richText;
	}
}
