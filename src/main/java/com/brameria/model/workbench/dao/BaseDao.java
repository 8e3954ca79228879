/*
 * Gives subclasses one shared xUtils DbUtils handle on "ganli.db", opened with the application
 * context at a configured path.
 */
package com.brameria.model.workbench.dao;

import android.content.Context;

import com.brameria.model.application.SoftApplication;
import com.brameria.model.contant.Constants;
import com.lidroid.xutils.DbUtils;

public class BaseDao {
	public DbUtils dbUtils;
	public BaseDao(Context context) {
		dbUtils=DbUtils.create(SoftApplication.softApplication,Constants.DBUTILS_PATH_REAL, "ganli.db");
	}
}
