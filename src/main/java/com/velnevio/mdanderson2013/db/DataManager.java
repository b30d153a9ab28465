/*
 * Keeps a DatabaseHelper for subclasses and adds an equality test to an OrmLite Where, joined to
 * earlier conditions with and.
 */
package com.velnevio.mdanderson2013.db;

import com.velnevio.mdanderson2013.utils.ESUtils;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

public class DataManager {
	DatabaseHelper helper = null;
	public DataManager(DatabaseHelper helper) {
		this.helper = helper;
	}
	
	protected void filterByVal(Where where, String colName, String colVal) throws SQLException {
		filterByVal(where, colName, colVal, false);
	}
	
	protected void filterByVal(Where where, String colName, String colVal, boolean override) throws SQLException {
		// With override true the test is added even for a value ESUtils.isValid rejects.
		if (ESUtils.isValid(colVal) || override) {
			where.and().eq(colName, colVal);
		}
	}
}
