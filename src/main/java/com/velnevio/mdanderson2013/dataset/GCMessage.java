/*
 * Records one received push notice as an ORMLite row: its title and text, when it arrived, and
 * whether it has been viewed or bookmarked.
 */
package com.velnevio.mdanderson2013.dataset;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 
 * The GCMessage ORMLite Object: one push notice as it was received. The flags are the strings
 * "1"/"0".
 *
 */

@DatabaseTable
public class GCMessage {

	/**
	 * ORMLite needs a no-argument constructor to build instances from rows.
	 */
	public GCMessage() {	}

	/**
	 * The database generates this value on create. It stays 0 until then.
	 */
	@DatabaseField(generatedId = true)
	private long id;
	@DatabaseField
	private String title = null;
	@DatabaseField
	private String message = null;
	/**
	 * Epoch milliseconds, as text.
	 */
	@DatabaseField
	private String timeReceived = null;
	@DatabaseField
	private String viewed = null;
	@DatabaseField
	private String bookmarked = null;

	/**
	 * There is no setter, so only ORMLite assigns the id; objects not yet created all report the
	 * same value.
	 */
	public long getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getTimeReceived() {
		return timeReceived;
	}
	/**
	 * Expects epoch milliseconds as text, e.g. String.valueOf(System.currentTimeMillis()), which
	 * Long.parseLong turns back into a number.
	 */
	public void setTimeReceived(String timeReceived) {
		this.timeReceived = timeReceived;
	}
	public String getViewed() {
		return viewed;
	}
	/**
	 * viewed and bookmarked hold "1" or "0"; nothing here rejects other text.
	 */
	public void setViewed(String viewed) {
		this.viewed = viewed;
	}
	public String getBookmarked() {
		return bookmarked;
	}
	public void setBookmarked(String bookmarked) {
		this.bookmarked = bookmarked;
	}

}
