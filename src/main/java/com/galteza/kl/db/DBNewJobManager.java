/*
 * DBManager for new_job.db, built from assets/new_job.sql on the first openDateBase.
 */
package com.galteza.kl.db;

import android.content.Context;

/**
 * 职位分类库：new_job.db，表 new_jobs(id,name,parentid,sort_id)，由 assets/new_job.sql 建出
 */
public class DBNewJobManager extends DBManager {

	public DBNewJobManager(Context context) {
		super(context, "new_job.db");
	}
}
