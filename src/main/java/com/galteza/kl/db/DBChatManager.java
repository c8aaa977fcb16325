package com.galteza.kl.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * 聊天记录库 chat_history.db：表 chat_history(user_id,other_id,message,type,pic,talk_detail)，
 * type '1' 是自己发的，'2' 是对方发的；talk_detail 为 null 是文字，'image' 是图片
 */
public class DBChatManager {

	public static final String DB_NAME = "chat_history.db";
	/**
	 * 应用的数据库目录
	 */
	public static String DB_PATH;

	private SQLiteDatabase database;

	public DBChatManager(Context context) {
		DB_PATH = context.getDatabasePath(DB_NAME).getParent();
	}

	/**
	 * 打开聊天记录库，库文件不存在时先建好（新库里没有记录）
	 */
	public void openDateBase() {
		File file = new File(DB_PATH, DB_NAME);
		boolean exists = file.exists();
		if (!exists) {
			file.getParentFile().mkdirs();
		}
		database = SQLiteDatabase.openOrCreateDatabase(file, null);
		if (!exists) {
			database.execSQL("CREATE TABLE chat_history(user_id TEXT, other_id TEXT, message TEXT,"
					+ " type TEXT, pic TEXT, talk_detail TEXT)");
		}
	}

	public void closeDatabase() {
		if (database != null) {
			database.close();
			database = null;
		}
	}
}
