/*
 * A chat message that carries only a display text for group events, built on GotyeMessage's id,
 * time, target and sender.
 */
package com.galteza.kl.activity.chat;

import com.gotye.api.bean.GotyeMessage;
import com.gotye.api.bean.GotyeTargetable;
import com.gotye.api.bean.GotyeUser;

/**
 * 群通知（某人加入、离开、被踢出，群解散），在聊天列表里显示为一行文字
 */
public class GotyeGroupMessage extends GotyeMessage {

	/**
	 * Not set by the constructor, so it stays null until setText is called.
	 */
	private String text;

	public GotyeGroupMessage(String recordID, long createTime, GotyeTargetable target, GotyeUser sender) {
		super(recordID, createTime, target, sender);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
