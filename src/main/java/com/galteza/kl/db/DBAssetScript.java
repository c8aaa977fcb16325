package com.galteza.kl.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 数据库文件不存在时，用随应用打包的 assets 里的 SQL 脚本把它建出来。
 * 脚本每条语句以行尾的 ";" 结束，"--" 开头的行是注释。
 */
class DBAssetScript {

	static void createIfAbsent(Context context, File dbFile, String assetName) {
		if (dbFile.exists()) {
			return;
		}
		dbFile.getParentFile().mkdirs();
		// 先建到临时文件，全部写完再改名，中途失败不会留下半个库
		File tmp = new File(dbFile.getPath() + ".tmp");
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
				statement.append(line).append('\n');
				if (line.endsWith(";")) {
					db.execSQL(statement.toString());
					statement.setLength(0);
				}
			}
			reader.close();
			db.setTransactionSuccessful();
		} catch (IOException e) {
			throw new IllegalStateException("assets/" + assetName, e);
		} finally {
			if (db.inTransaction()) {
				db.endTransaction();
			}
			db.close();
		}
		tmp.renameTo(dbFile);
	}
}
