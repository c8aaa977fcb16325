package com.galteza.kl.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * 选项库（月薪、学历、福利等）：other_detail.db，表 food。文件不在时由 assets/other_detail.sql 建出
 */
public class DBOtherManager {
	private static final String DB_NAME = "other_detail.db";
	private static final String ASSET_NAME = "other_detail.sql";
	/** 应用的数据库目录 */
	public static String DB_PATH;
	private Context context;
	private SQLiteDatabase database;

	public DBOtherManager(Context context) {
		this.context = context;
		DB_PATH = context.getDatabasePath(DB_NAME).getParent();
	}

	public void openDateBase() {
		File dbFile = new File(DB_PATH + "/" + DB_NAME);
		DBAssetScript.createIfAbsent(context, dbFile, ASSET_NAME);
		database = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
	}

	public void closeDatabase() {
		if (database != null) {
			database.close();
			database = null;
		}
	}
}
