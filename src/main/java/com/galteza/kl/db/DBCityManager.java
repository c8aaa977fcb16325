package com.galteza.kl.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * 省市库：cityes.db，表 province_city。文件不在时由 assets/cityes.sql 建出
 */
public class DBCityManager {
	private static final String DB_NAME = "cityes.db";
	private static final String ASSET_NAME = "cityes.sql";
	/** 应用的数据库目录 */
	public static String DB_PATH;
	private Context context;
	private SQLiteDatabase database;

	public DBCityManager(Context context) {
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
