/*
 * DBManager for other_detail.db, built from assets/other_detail.sql on the first openDateBase.
 */
package com.galteza.kl.db;

import android.content.Context;

/**
 * 选项库（月薪、学历、福利等）：other_detail.db，表 food(foodid,foodname,parent)，由 assets/other_detail.sql 建出
 */
public class DBOtherManager extends DBManager {

	public DBOtherManager(Context context) {
		super(context, "other_detail.db");
	}
}
