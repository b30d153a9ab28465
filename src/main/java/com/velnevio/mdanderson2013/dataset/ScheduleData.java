/*
 * Holds one schedule row as an ORMLite table of seventeen String columns keyed by scheduleID. The
 * row refers to an event, client, course, track, session, presentation and presenter by storing
 * their ids as plain strings, along with the presenter's role, level and order and a date and
 * start and end times. No column is declared as an ORMLite foreign field, so loading a row never
 * loads those related records. The class is Serializable rather than Parcelable, and its accessors
 * only read or assign the public fields.
 */
package com.velnevio.mdanderson2013.dataset;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 
 * The ScheduleData ORMLite Object
 *
 */

@DatabaseTable
public class ScheduleData implements Serializable {
	/**
	 * A fixed serialVersionUID lets streams written earlier still deserialize after compatible
	 * edits; changing it makes those streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -7297992602859696809L;
	
	/**
	 * ORMLite uses this no-argument constructor to create each row object before setting its
	 * column values.
	 */
	public ScheduleData() {
		
	}
	
	/**
	 * The key column: ORMLite uses it for lookups and updates, so two rows with the same
	 * scheduleID are the same row.
	 */
	@DatabaseField(id = true)
	public String scheduleID = null;
	@DatabaseField
	public String scheduleChangeToken = null;
	@DatabaseField
	public String scheduleEventID = null;
	@DatabaseField
	public String scheduleClientID = null;
	@DatabaseField
	public String scheduleCourseID = null;
	@DatabaseField
	public String scheduleTrackID = null;
	@DatabaseField
	public String scheduleSessionID = null;
	@DatabaseField
	public String schedulePresentationID = null;
	/**
	 * A plain string column, not an ORMLite foreign field, so the presenter record must be looked
	 * up separately by this value.
	 */
	@DatabaseField
	public String schedulePresenterID = null;
	@DatabaseField
	public String schedulePresenterRole = null;
	@DatabaseField
	public String schedulePresenterLevel = null;
	/**
	 * Stored as text, so sorting on this column compares characters: "10" sorts before "2" unless
	 * the value is parsed to a number first.
	 */
	@DatabaseField
	public String schedulePresenterOrder = null;
	@DatabaseField
	public String scheduleCode = null;
	/**
	 * The date and the start and end times are free-form strings with no format enforced here; any
	 * ordering or range check works on text unless it is parsed first.
	 */
	@DatabaseField
	public String scheduleDate = null;
	@DatabaseField
	public String scheduleTimeStart = null;
	@DatabaseField
	public String scheduleTimeEnd = null;
	@DatabaseField
	public String scheduleCode2 = null;
	
	
	/*
	 * Getters/Setters
	 */
	
	public String getScheduleID() {
		return scheduleID;
	}
	public void setScheduleID(String scheduleID) {
		this.scheduleID = scheduleID;
	}
	public String getScheduleChangeToken() {
		return scheduleChangeToken;
	}
	public void setScheduleChangeToken(String scheduleChangeToken) {
		this.scheduleChangeToken = scheduleChangeToken;
	}
	public String getScheduleEventID() {
		return scheduleEventID;
	}
	public void setScheduleEventID(String scheduleEventID) {
		this.scheduleEventID = scheduleEventID;
	}
	public String getScheduleClientID() {
		return scheduleClientID;
	}
	public void setScheduleClientID(String scheduleClientID) {
		this.scheduleClientID = scheduleClientID;
	}
	public String getScheduleCourseID() {
		return scheduleCourseID;
	}
	public void setScheduleCourseID(String scheduleCourseID) {
		this.scheduleCourseID = scheduleCourseID;
	}
	public String getScheduleTrackID() {
		return scheduleTrackID;
	}
	public void setScheduleTrackID(String scheduleTrackID) {
		this.scheduleTrackID = scheduleTrackID;
	}
	public String getScheduleSessionID() {
		return scheduleSessionID;
	}
	public void setScheduleSessionID(String scheduleSessionID) {
		this.scheduleSessionID = scheduleSessionID;
	}
	public String getSchedulePresentationID() {
		return schedulePresentationID;
	}
	public void setSchedulePresentationID(String schedulePresentationID) {
		this.schedulePresentationID = schedulePresentationID;
	}
	public String getSchedulePresenterID() {
		return schedulePresenterID;
	}
	public void setSchedulePresenterID(String schedulePresenterID) {
		this.schedulePresenterID = schedulePresenterID;
	}
	public String getSchedulePresenterRole() {
		return schedulePresenterRole;
	}
	public void setSchedulePresenterRole(String schedulePresenterRole) {
		this.schedulePresenterRole = schedulePresenterRole;
	}
	public String getSchedulePresenterLevel() {
		return schedulePresenterLevel;
	}
	public void setSchedulePresenterLevel(String schedulePresenterLevel) {
		this.schedulePresenterLevel = schedulePresenterLevel;
	}
	public String getSchedulePresenterOrder() {
		return schedulePresenterOrder;
	}
	public void setSchedulePresenterOrder(String schedulePresenterOrder) {
		this.schedulePresenterOrder = schedulePresenterOrder;
	}
	public String getScheduleCode() {
		return scheduleCode;
	}
	public void setScheduleCode(String scheduleCode) {
		this.scheduleCode = scheduleCode;
	}
	public String getScheduleDate() {
		return scheduleDate;
	}
	public void setScheduleDate(String scheduleDate) {
		this.scheduleDate = scheduleDate;
	}
	public String getScheduleTimeStart() {
		return scheduleTimeStart;
	}
	public void setScheduleTimeStart(String scheduleTimeStart) {
		this.scheduleTimeStart = scheduleTimeStart;
	}
	public String getScheduleTimeEnd() {
		return scheduleTimeEnd;
	}
	public void setScheduleTimeEnd(String scheduleTimeEnd) {
		this.scheduleTimeEnd = scheduleTimeEnd;
	}
	public String getScheduleCode2() {
		return scheduleCode2;
	}
	public void setScheduleCode2(String scheduleCode2) {
		this.scheduleCode2 = scheduleCode2;
	}
	
	

}
