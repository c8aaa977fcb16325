package com.galteza.kl.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * 职位分类库：new_job.db，表 new_jobs。文件不在时由 assets/new_job.sql 建出
 */
public class DBNewJobManager {
	private static final String DB_NAME = "new_job.db";
	private static final String ASSET_NAME = "new_job.sql";
	/** 应用的数据库目录 */
	public static String DB_PATH;
	private Context context;
	private SQLiteDatabase database;

	public DBNewJobManager(Context context) {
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
