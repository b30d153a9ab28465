/*
 * Stores one ORMLite row pairing a screen name with how long that screen was shown. Analytics
 * reads every row, posts it, and deletes the row once the server answers 200, so a row lasts only
 * until it has been sent.
 */
package com.velnevio.mdanderson2013.dataset;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 
 * The TimeSaver ORMLite Object: how long one screen was shown.
 *
 */

@DatabaseTable
public class TimeSaver {

	/**
	 * ORMLite needs a no-argument constructor to build instances from rows.
	 */
	public TimeSaver() {	}

	/**
	 * The database generates this value on create.
	 */
	@DatabaseField(generatedId = true)
	private long id;
	/**
	 * Stays null until setActivityName is called; Analytics sends it as the activityName form
	 * value.
	 */
	@DatabaseField
	private String activityName = null;
	/**
	 * In the unit of the times handed to TimeSaverThread.
	 */
	@DatabaseField
	private long elapsedTime;

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public long getElapsedTime() {
		return elapsedTime;
	}

	public void setElapsedTime(long elapsedTime) {
		this.elapsedTime = elapsedTime;
	}

}
