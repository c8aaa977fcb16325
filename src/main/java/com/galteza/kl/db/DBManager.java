/*
 * Base for the local databases. openDateBase builds a missing file into a temporary database, runs
 * the script inside one transaction, then renames the result into place before opening it.
 */
package com.galteza.kl.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 随应用打包的本地库：openDateBase 时库文件不在，就用 assets 里同名的 SQL 脚本（xx.db 对应 xx.sql）
 * 把它建出来。脚本每条语句以行尾的 ";" 结束，"--" 开头的行是注释。
 */
public abstract class DBManager {
	/** 应用的数据库目录 */
	public static String DB_PATH;
	private final Context context;
	private final String dbName;
	private SQLiteDatabase database;

	DBManager(Context context, String dbName) {
		this.context = context;
		this.dbName = dbName;
		DB_PATH = context.getDatabasePath(dbName).getParent();
	}

	public void openDateBase() {
		File dbFile = new File(DB_PATH, dbName);
		if (!dbFile.exists()) {
			create(dbFile);
		}
		// By now the file exists; if creation failed, the exception has already left this method.
		database = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
	}

	/**
	 * A second call does nothing, because database is cleared after closing.
	 */
	public void closeDatabase() {
		if (database != null) {
			database.close();
			database = null;
		}
	}

	private void create(File dbFile) {
		// Maps "name.db" to "name.sql", for example "cityes.db" to "cityes.sql".
		String assetName = dbName.replace(".db", ".sql");
		dbFile.getParentFile().mkdirs();
		// 先建到临时文件，全部写完再改名，中途失败不会留下半个库
		File tmp = new File(dbFile.getPath() + ".tmp");
		// Removes a leftover temporary file from an earlier failed attempt, so the script never
		// runs on top of half-built tables.
		tmp.delete();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(tmp, null);
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getAssets().open(assetName), "UTF-8"));
			db.beginTransaction();
			StringBuilder statement = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("--")) {
					continue;
				}
				// Lines build up until one ends with ";", so a single statement may span several
				// lines. A semicolon in the middle of a line does not split a statement.
				statement.append(line).append('\n');
				if (line.endsWith(";")) {
					db.execSQL(statement.toString());
					statement.setLength(0);
				}
			}
			reader.close();
			// Reached only when every statement ran. An SQLException from execSQL skips it, so
			// endTransaction rolls everything back.
			db.setTransactionSuccessful();
		} catch (IOException e) {
			// A missing or unreadable script becomes an unchecked exception naming the asset, and
			// the target file is not created.
			throw new IllegalStateException("assets/" + assetName, e);
		} finally {
			if (db.inTransaction()) {
				db.endTransaction();
			}
			db.close();
		}
		// The rename happens only after the database is closed; on any failure above, the method
		// has already thrown and no file appears under the real name.
		tmp.renameTo(dbFile);
	}
}
