package com.velnevio.mdanderson2013.thread;

import android.content.Context;

import com.velnevio.mdanderson2013.dataset.TimeSaver;
import com.velnevio.mdanderson2013.db.DatabaseHelper;
import com.j256.ormlite.dao.Dao;

/**
 * Saves one TimeSaver row with the activity name and the elapsed time.
 */
public class TimeSaverThread implements Runnable {
	
	String activityName = null;
	long elapsedTime = 0;
	Context context = null;
	
	public TimeSaverThread(String activityName, long startTime, long endTime, Context context) {
		this.activityName = activityName;
		// Uses the same unit as the arguments; start 1500 and end 4000 give 2500.
		this.elapsedTime = endTime - startTime;
		this.context = context;
	}
	
	@Override
	public void run() {
		
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		
		// Store the elapsed time in the SQLite database
		// connect to database and use features
		DatabaseHelper dbHelper = DatabaseHelper.getHelper(context);
		try { 
			Dao<TimeSaver, Integer> TimeDao = dbHelper.getTimeSaverDao();
			
			TimeSaver ts = new TimeSaver();
			ts.setActivityName(activityName);
			ts.setElapsedTime(elapsedTime);
			
			// Any exception in this block is swallowed; the close that follows is still reached.
			TimeDao.create(ts);
  		} catch (Exception e) {}
		
		// close the connection
		dbHelper.close();
		
	}
	
}
