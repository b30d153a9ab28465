/*
 * Fills the authorsDisplay text for each presentation whose value is empty or NULL. For each
 * presentation, a raw query joins PresenterData with ScheduleData on presenter ID, filters by the
 * presentation's ID and orders the rows by schedulePresenterOrder. The names are joined with ", "
 * and written back to the presentation row.
 */
package com.velnevio.mdanderson2013.thread;

import android.content.Context;

import com.velnevio.mdanderson2013.dataset.PresentationData;
import com.velnevio.mdanderson2013.dataset.PresenterData;
import com.velnevio.mdanderson2013.db.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class PresentationAuthorsDisplayThread implements Runnable {
	
	Context context = null;
	
	public PresentationAuthorsDisplayThread(Context context) {
		this.context = context;
	}
	
	@Override
	public void run() {
		
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		
		// connect to database 
		DatabaseHelper dbHelper = DatabaseHelper.getHelper(context);
		
		try {
			Dao<PresentationData, String> presentationDao = dbHelper.getPresentationDataDao();
			QueryBuilder<PresentationData, String> pdQb = presentationDao.queryBuilder(); 
			pdQb.where().eq("authorsDisplay", "").or().isNull("authorsDisplay");
			List<PresentationData> pdList = presentationDao.query(pdQb.prepare());
			
			Dao<PresenterData, String> presenterDao = dbHelper.getPresenterDataDao();
			
			StringBuilder sb = new StringBuilder();
			
			for (PresentationData pd : pdList) {
				// The builder is shared across presentations, so it is cleared here to keep names
				// from carrying over.
				sb.setLength(0);
				
				// The presentation ID is bound to the ? placeholder instead of being pasted into
				// the SQL string.
				GenericRawResults<String[]> rawResults = presenterDao.queryRaw(
						"select PresenterFullName from PresenterData, ScheduleData where scheduleData.SchedulePresentationID=?" + 
						" and scheduleData.SchedulePresenterID = presenterData.PresenterID order by ScheduleData.schedulePresenterOrder",
						pd.getPresentationID());
				
				List<String[]> results = rawResults.getResults();
				for (String[] result : results) {
					sb.append(result[0] + ", ");
				}
				
				// remove ", " from the end
				if (sb.length() >= 2) {
					// For example, names A and B build "A, B, " (6 chars), which trims to "A, B"
					// (4). With no presenters, the value stays "", so the row is selected again on
					// the next run.
					sb.setLength(sb.length()-2);
				}
				pd.setAuthorsDisplay(sb.toString());
				presentationDao.update(pd);
			}
		} catch (SQLException e) {
			// A SQLException stops the loop, and presentations not yet handled stay empty.
			e.printStackTrace();
		}
		
		// close the connection
		dbHelper.close();
	}
	
}
