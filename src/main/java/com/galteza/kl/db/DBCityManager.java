/*
 * DBManager for cityes.db, built from assets/cityes.sql on the first openDateBase.
 */
package com.galteza.kl.db;

import android.content.Context;

/**
 * 省市库：cityes.db，表 province_city(id,name,parentid)，由 assets/cityes.sql 建出
 */
public class DBCityManager extends DBManager {

	public DBCityManager(Context context) {
		super(context, "cityes.db");
	}
}
