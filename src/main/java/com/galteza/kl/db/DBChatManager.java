/*
 * Binds DBManager to chat_history.db. The first openDateBase builds the empty chat table from
 * assets/chat_history.sql.
 */
package com.galteza.kl.db;

import android.content.Context;

/**
 * 聊天记录库 chat_history.db：表 chat_history(user_id,other_id,message,type,pic,talk_detail)，
 * type '1' 是自己发的，'2' 是对方发的；talk_detail 为 null 是文字，'image' 是图片。由 assets/chat_history.sql 建出（没有记录）
 */
public class DBChatManager extends DBManager {

	public DBChatManager(Context context) {
		super(context, "chat_history.db");
	}
}
