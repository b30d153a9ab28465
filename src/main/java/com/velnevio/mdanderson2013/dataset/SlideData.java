/*
 * Keeps one user's notes, bookmark flag and upload state for a single slide as an ORMLite row,
 * identified by event, client, presentation and slide number. notesChanged tells whether edited
 * text differs from what is stored.
 */
package com.velnevio.mdanderson2013.dataset;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 
 * The SlideData ORMLite Object: the user's notes, bookmark and sync state for one slide of a
 * presentation. Its drawing is kept in Coords rows that point here (slideData_id).
 *
 */

@DatabaseTable
public class SlideData {

	/**
	 * ORMLite needs a no-argument constructor to build instances from rows.
	 */
	public SlideData() {	}

	/**
	 * The database generates this value on create. It stays 0 until then.
	 */
	@DatabaseField(generatedId = true)
	private long id;
	@DatabaseField
	private String eventID = null;
	@DatabaseField
	private String clientID = null;
	@DatabaseField
	private String presentationID = null;
	/**
	 * The 1-based slide number, as text.
	 */
	@DatabaseField
	private String slideNum = null;
	@DatabaseField
	private String notes = null;
	/**
	 * bookmarked holds "1" or "0".
	 */
	@DatabaseField
	private String bookmarked = null;
	/**
	 * "0" when a change waits to be uploaded, "1" once it has been.
	 */
	@DatabaseField
	private String synced = null;

	/**
	 * No setter: only ORMLite assigns the id, and Coords rows link to this row through it.
	 */
	public long getId() {
		return id;
	}
	public String getEventID() {
		return eventID;
	}
	public void setEventID(String eventID) {
		this.eventID = eventID;
	}
	public String getClientID() {
		return clientID;
	}
	public void setClientID(String clientID) {
		this.clientID = clientID;
	}
	public String getPresentationID() {
		return presentationID;
	}
	public void setPresentationID(String presentationID) {
		this.presentationID = presentationID;
	}
	public String getSlideNum() {
		return slideNum;
	}
	/**
	 * Stored as text with the first slide as "1", so a 0-based index i is saved as
	 * String.valueOf(i + 1).
	 */
	public void setSlideNum(String slideNum) {
		this.slideNum = slideNum;
	}
	public String getNotes() {
		return notes;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
	public String getBookmarked() {
		return bookmarked;
	}
	public void setBookmarked(String bookmarked) {
		this.bookmarked = bookmarked;
	}
	public String getSynced() {
		return synced;
	}
	public void setSynced(String synced) {
		this.synced = synced;
	}

	/**
	 * True when newNotes differ from the stored notes. No notes and empty text count as the same.
	 */
	public boolean notesChanged(String newNotes) {
		// Compares exactly after mapping null to "". Null against "" gives false, while "a"
		// against "a " gives true, since spaces are not trimmed.
		return !(notes == null ? "" : notes).equals(newNotes == null ? "" : newNotes);
	}

}
